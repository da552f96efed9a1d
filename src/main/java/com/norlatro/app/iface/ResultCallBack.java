/*
 * Single callback that reports success or failure through one boolean.
 */
package com.norlatro.app.iface;

public interface ResultCallBack {
    void callBackResult(boolean bOk);
}
