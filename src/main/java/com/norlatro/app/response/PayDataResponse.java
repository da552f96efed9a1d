/*
 * Response whose result is a PayDataWrap pairing one PayData object with a list of
 * PayData.PayMethod entries; readers reach both through getResult().
 */
package com.norlatro.app.response;

import com.norlatro.app.model.PayData;

import java.util.List;

/**
 * 支付相关信息
 */public class PayDataResponse extends BaseResponse {
    private PayDataWrap result;

    public PayDataWrap getResult() {
        return result;
    }

    public void setResult(PayDataWrap result) {
        this.result = result;
    }

    public class PayDataWrap{
        private PayData data;
        private List<PayData.PayMethod> payMethodList;

        public PayData getData() {
            return data;
        }

        /**
         * The parameter is named payData but fills the data field, so getData returns exactly what
         * was passed here.
         */
        public void setData(PayData payData) {
            this.data = payData;
        }

        public List<PayData.PayMethod> getPayMethodList() {
            return payMethodList;
        }

        public void setPayMethodList(List<PayData.PayMethod> payMethodList) {
            this.payMethodList = payMethodList;
        }
    }
}
