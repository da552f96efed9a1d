package com.norlatro.app.response;

import com.norlatro.app.model.GameListModel;

/**
 * 游戏列表响应
 */
public class GameListResponse extends BaseResponse{
    /**
     * Result is a single GameListModel.
     */
    GameListModel result;

    public GameListModel getResult() {
        return result;
    }

    public void setResult(GameListModel result) {
        this.result = result;
    }
}
