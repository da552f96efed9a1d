/*
 * Response envelope whose result is a single GGCConfigModel, added to the common BaseResponse
 * fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.GGCConfigModel;

public class GGCConfigResponse extends BaseResponse {


        private GGCConfigModel result;

        public GGCConfigModel getResult() {
            return result;
        }

        public void setResult(GGCConfigModel result) {
            this.result = result;
        }
}
