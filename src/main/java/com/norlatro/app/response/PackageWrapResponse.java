/*
 * Response wrapper whose result is one BasePackageWrap, stored privately and exposed through
 * getResult and setResult.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.BasePackageWrap;

/**
 * 套餐
 */public class PackageWrapResponse extends BaseResponse {
    private BasePackageWrap result;

    public BasePackageWrap getResult() {
        return result;
    }

    public void setResult(BasePackageWrap result) {
        this.result = result;
    }
}
