package com.norlatro.app.model;

// 游戏列表
public class GameListModel extends BaseModel {
}
