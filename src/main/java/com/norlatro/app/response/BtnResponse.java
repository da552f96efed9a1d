/*
 * Response envelope carrying a list of PictureAndTextBtnModel entries as its result, next to the
 * common BaseResponse fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.PictureAndTextBtnModel;

import java.util.List;

public class BtnResponse extends BaseResponse {

    private List<PictureAndTextBtnModel> result;

    public List<PictureAndTextBtnModel> getResult() {
        return result;
    }

    public void setResult(List<PictureAndTextBtnModel> result) {
        this.result = result;
    }
}
