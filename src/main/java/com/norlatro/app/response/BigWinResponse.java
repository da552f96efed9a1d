/*
 * Response envelope whose result is a list of BigWinModel entries, added to the BaseResponse
 * fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.BigWinModel;

import java.util.List;

public class BigWinResponse extends BaseResponse{
    List<BigWinModel> result;

    public List<BigWinModel> getResult() {
        return result;
    }

    public void setResult(List<BigWinModel> result) {
        this.result = result;
    }
}
