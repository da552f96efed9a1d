/*
 * Response envelope whose result is a list of ChannelModel entries, added to the common
 * BaseResponse fields.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ChannelModel;

import java.util.List;

//活动频道
public class ChannelResponse extends BaseResponse{
    private List<ChannelModel> result;

    public List<ChannelModel> getResult() {
        return result;
    }

    public void setResult(List<ChannelModel> result) {
        this.result = result;
    }
}
