/*
 * A single no-argument callback through which callers are notified.
 */
package com.norlatro.app.view;

public interface TimeCallback {
    public void callback();
}
