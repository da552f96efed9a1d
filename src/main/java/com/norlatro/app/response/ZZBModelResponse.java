/*
 * Response carrying a list of HomeItemModel entries as its result, the same shape that
 * ShopModuleReponse uses.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

public class ZZBModelResponse extends BaseResponse {
    private List<HomeItemModel> result;

    public List<HomeItemModel> getResult() {
        return result;
    }

    public void setResult(List<HomeItemModel> result) {
        this.result = result;
    }
}
