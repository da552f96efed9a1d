/*
 * Response envelope whose result carries two lists of HomeItemModel entries, one per key, each
 * read through its own getter and setter.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.BaseModel;
import com.norlatro.app.model.HomeItemModel;

import java.util.List;

public class AppPlugResponse extends BaseResponse {


    private AppPlugModel result;

    public AppPlugModel getResult() {
        return result;
    }

    public void setResult(AppPlugModel result) {
        this.result = result;
    }

    /**
     * Non-static inner class that extends BaseModel; its two lists are named after the JSON keys
     * they are read from.
     */
    public class AppPlugModel extends BaseModel {
        /**
         * Both lists stay null when their key is missing from the reply, so callers must check
         * before iterating.
         */
        List<HomeItemModel> mod_appPlug01;
        List<HomeItemModel> mod_appPlug02;

        public List<HomeItemModel> getMod_appPlug01() {
            return mod_appPlug01;
        }

        public void setMod_appPlug01(List<HomeItemModel> mod_appPlug01) {
            this.mod_appPlug01 = mod_appPlug01;
        }

        public List<HomeItemModel> getMod_appPlug02() {
            return mod_appPlug02;
        }

        public void setMod_appPlug02(List<HomeItemModel> mod_appPlug02) {
            this.mod_appPlug02 = mod_appPlug02;
        }
    }
}
