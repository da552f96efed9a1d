/*
 * Response envelope whose result is a list of WinRecordModel entries, on top of the common
 * BaseResponse fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.WinRecordModel;

import java.util.List;

public class GGCWinListResponse extends BaseResponse {

    List<WinRecordModel> result;

    public List<WinRecordModel> getResult() {
        return result;
    }

    public void setResult(List<WinRecordModel> result) {
        this.result = result;
    }
}
