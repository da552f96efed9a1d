/*
 * Response wrapper whose result is a single BasicOrderModel, kept in a private field with
 * accessors.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.BasicOrderModel;

public class OrderResponse extends BaseResponse {
    private BasicOrderModel result;

    public BasicOrderModel getResult() {
        return result;
    }

    public void setResult(BasicOrderModel result) {
        this.result = result;
    }
}
