/*
 * Response envelope whose result wraps the keyword filter list held in the field mod_bill_filter.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.FilterKeywordModel;

import java.util.List;

/**
 * 过滤关键字响应
 */
public class FilterKeywordResponse extends BaseResponse {
    ModFilterAndroid result;

    public ModFilterAndroid getResult() {
        return result;
    }

    public void setResult(ModFilterAndroid result) {
        this.result = result;
    }

    public class ModFilterAndroid{
        /**
         * Read from the JSON key mod_bill_filter by field name, while the getter and setter below
         * use the name Mod_filter_android.
         */
        List<FilterKeywordModel> mod_bill_filter;

        /**
         * Despite its name, this getter returns the mod_bill_filter list.
         */
        public List<FilterKeywordModel> getMod_filter_android() {
            return mod_bill_filter;
        }

        public void setMod_filter_android(List<FilterKeywordModel> mod_bill_filter) {
            this.mod_bill_filter = mod_bill_filter;
        }
    }
}
