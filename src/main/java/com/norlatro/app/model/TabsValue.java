/*
 * Defines the main tabs, each with a position index, a string resource for its label, icon
 * resources for its normal and selected states, and a flag for whether it needs login.
 */
package com.norlatro.app.model;

import com.norlatro.app.R;

public enum TabsValue {
    //枚举数据：tab对应的index，导航文字，未选中icon，选中icon，是否需要登录
    FIRST(0, R.string.main_tab_first, R.drawable.tab_ic_qb, R.drawable.tab_ic_qb_on,false),
    SECOND(1, R.string.main_tab_second, R.drawable.tab_ic_jfb, R.drawable.tab_ic_jfb_on, true),
    /**
     * No constant has index 2, so idx differs from ordinal() from here on. FOURTH.ordinal() is 2
     * but getIdx() returns 3, and FIFTH gives 3 and 4, so values()[i] and a match on idx pick
     * different tabs.
     */
    FOURTH(3, R.string.main_tab_fourth, R.drawable.tab_ic_shop, R.drawable.tab_ic_shop_on, false),
    FIFTH(4, R.string.main_tab_fifth, R.drawable.tab_ic_me, R.drawable.tab_ic_me_on, true);

    private int idx;
    private int resName;
    private int resIconOfNormal;
    private int resIconOfSelected;
    private boolean needLogin;

    TabsValue(int idx, int resName, int resIconOfNormal, int resIconOfSelected, boolean needLogin) {
        this.idx = idx;
        this.resName = resName;
        this.resIconOfNormal = resIconOfNormal;
        this.resIconOfSelected = resIconOfSelected;
        this.needLogin = needLogin;
    }

    public int getIdx() {
        return idx;
    }

    /**
     * Setters mutate the shared constant, so a changed idx or resource is seen everywhere
     * TabsValue is used until the process restarts.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }

    public int getResIconOfNormal() {
        return resIconOfNormal;
    }

    public void setResIconOfNormal(int resIconOfNormal) {
        this.resIconOfNormal = resIconOfNormal;
    }

    public int getResIconOfSelected() {
        return resIconOfSelected;
    }

    public void setResIconOfSelected(int resIconOfSelected) {
        this.resIconOfSelected = resIconOfSelected;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
