/*
 * Envelope that UpdateManager fills with Gson; its AppVersion result holds the version codes and
 * download URL used for the update decision.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.AppVersion;

public class AppVersionResponse extends BaseResponse {

    private AppVersion result;

    public AppVersion getResult() {
        return result;
    }

    public void setResult(AppVersion result) {
        this.result = result;
    }
}
