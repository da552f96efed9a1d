/*
 * Response envelope holding one GGCModel as its result, next to the common BaseResponse fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.GGCModel;

public class GGCResponse extends BaseResponse {

    private GGCModel result;

    public GGCModel getResult() {
        return result;
    }

    public void setResult(GGCModel result) {
        this.result = result;
    }
}
