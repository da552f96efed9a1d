/*
 * Response envelope whose result wraps a single list of HomeItemModel entries stored under the key
 * mod_cqsong2.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.BaseModel;
import com.norlatro.app.model.HomeItemModel;

import java.util.List;

/**
 * 获取活动公告数据
 */
public class ActMsgResponse extends BaseResponse {

    private ActMsg result;

    public ActMsg getResult() {
        return result;
    }

    public void setResult(ActMsg result) {
        this.result = result;
    }

    /**
     * Non-static inner class holding the result payload; it extends BaseModel, so it also carries
     * that class's fields.
     */
    public class ActMsg extends BaseModel{

        /**
         * Named to match its JSON key; a reply without that key leaves it null.
         */
        List<HomeItemModel> mod_cqsong2;

        public List<HomeItemModel> getMod_cqsong2() {
            return mod_cqsong2;
        }

        public void setMod_cqsong2(List<HomeItemModel> mod_cqsong2) {
            this.mod_cqsong2 = mod_cqsong2;
        }
    }

}
