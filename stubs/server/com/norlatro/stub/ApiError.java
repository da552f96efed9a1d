package com.norlatro.stub;

/** A refusal: answered as {"code":code,"message":message} with no result. */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
