package com.norlatro.stub;

/** One endpoint: returns the "result" of a "00" answer, or throws ApiError. */
public interface Handler {
    Object handle(Req req) throws ApiError;
}
