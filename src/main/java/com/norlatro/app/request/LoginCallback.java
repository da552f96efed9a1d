package com.norlatro.app.request;

/**
 * Both methods are empty, so a subclass overrides only the one its request needs. Each receives
 * the raw JSON response text.
 */
public abstract class LoginCallback {
    public void login(String json) {
    }

    public void register(String json) {

    }
}
