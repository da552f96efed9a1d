/*
 * Response carrying a list of NotifyText entries; getResult returns the stored list reference
 * itself, not a copy.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.NotifyText;

import java.util.List;

public class NotifyTextResponse extends BaseResponse {

    private List<NotifyText> result;

    public List<NotifyText> getResult() {
        return result;
    }

    public void setResult(List<NotifyText> result) {
        this.result = result;
    }
}
