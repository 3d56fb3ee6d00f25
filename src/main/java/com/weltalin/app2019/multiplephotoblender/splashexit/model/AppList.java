package com.weltalin.app2019.multiplephotoblender.splashexit.model;

/**
 * One app of the "more apps" grid: the name it shows and the link a tap opens.
 */
public class AppList {
    private String appName;
    private String appUrl;

    public AppList(String appName, String appUrl) {
        this.appName = appName;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
