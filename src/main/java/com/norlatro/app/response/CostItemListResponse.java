/*
 * Response envelope whose result is a list of CostItemModel entries on top of BaseResponse.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.CostItemModel;

import java.util.List;

public class CostItemListResponse extends BaseResponse {
    List<CostItemModel> result;

    public List<CostItemModel> getResult() {
        return result;
    }

    public void setResult(List<CostItemModel> result) {
        this.result = result;
    }
}
