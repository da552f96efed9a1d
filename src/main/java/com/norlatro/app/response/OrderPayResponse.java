/*
 * Response wrapper whose result is a single OrderPay object, null until setResult is called.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.OrderPay;

/**
 * 订单支付
 */public class OrderPayResponse extends BaseResponse {
    private OrderPay result;

    public OrderPay getResult() {
        return result;
    }

    public void setResult(OrderPay result) {
        this.result = result;
    }
}
