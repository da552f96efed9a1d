/*
 * Holds four strings for one bar entry: text, an icon, a callback link and a callback function
 * value. Unlike most models here it does not extend BaseModel.
 */
package com.norlatro.app.model;

public class RightBarConfig {
    /**
     * These fields have no access modifier, so code in the same package can change them without
     * the setters.
     */
    String txt;
    String icon;
    String callbackLink;
    String callbackFun;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCallbackLink() {
        return callbackLink;
    }

    public void setCallbackLink(String callbackLink) {
        this.callbackLink = callbackLink;
    }

    public String getCallbackFun() {
        return callbackFun;
    }

    public void setCallbackFun(String callbackFun) {
        this.callbackFun = callbackFun;
    }
}
