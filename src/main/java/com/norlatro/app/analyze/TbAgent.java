/*
 * Remembers the last page name passed to OnPageEnter and writes it to the debug log.
 */
package com.norlatro.app.analyze;

import com.norlatro.app.utils.AppLog;

/**
 * 页面访问统计: 记录进入的页面.
 */
public class TbAgent {
    private static String currentPage;

    public static void OnPageEnter(String pageName) {
        currentPage = pageName;
        AppLog.d("TbAgent", "page enter: " + currentPage);
    }
}
