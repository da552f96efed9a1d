package com.norlatro.app.request;

/** HttpsHelper 的回调; json 为 null 表示请求失败, 没有回应 */
public abstract class LoginCallback {
    public void login(String json) {
    }

    public void register(String json) {

    }
}
