/*
 * Carries the data for one pop-up message: a title, an image, a tab key, a user id, a shown flag
 * and one link per mobile platform. The getters and setters only store and return values, with no
 * checks and nothing derived.
 */
package com.norlatro.app.model;

public class PopMsgModel extends BaseModel {
    //android跳转地址
    private String androidLinkUrl;
    //ios跳转地址
    private String iosLinkUrl;
    //pop弹窗图标
    private String popImg;
    //显示状态 true 展示 false 不展示
    private boolean shown;
    //tab类型
    private String tabKey;
    //标题
    private String title;
    //用户Id
    private Integer userId;

    public String getPopImg() {
        return popImg;
    }

    public void setPopImg(String popImg) {
        this.popImg = popImg;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    /**
     * userId is an Integer, so this returns null when no id was set, and unboxing that into an int
     * throws NullPointerException.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getAndroidLinkUrl() {
        return androidLinkUrl;
    }

    public void setAndroidLinkUrl(String androidLinkUrl) {
        this.androidLinkUrl = androidLinkUrl;
    }

    public String getIosLinkUrl() {
        return iosLinkUrl;
    }

    public void setIosLinkUrl(String iosLinkUrl) {
        this.iosLinkUrl = iosLinkUrl;
    }

    /**
     * shown is a primitive, so a model whose setShown was never called reports false, the
     * not-shown case.
     */
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
