/*
 * Response carrying a list of MessageModel entries as its result; the list is null until it is
 * set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.MessageModel;

import java.util.List;

public class MessageResponse extends BaseResponse{
    private List<MessageModel> result;

    public List<MessageModel> getResult() {
        return result;
    }

    public void setResult(List<MessageModel> result) {
        this.result = result;
    }
}
