/*
 * Response carrying a list of JfbProduct items as its result; a reader gets null if the result was
 * never set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.JfbProduct;

import java.util.List;

/**
 * 积分宝产品列表
 */public class JFBProductsResponse extends BaseResponse {
    List<JfbProduct> result;

    public List<JfbProduct> getResult() {
        return result;
    }

    public void setResult(List<JfbProduct> result) {
        this.result = result;
    }
}
