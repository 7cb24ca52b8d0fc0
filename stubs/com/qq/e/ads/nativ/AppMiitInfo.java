// Stand-in for the gdt (Tencent) ad SDK, which can't be had here: the app facts of an app ad.
package com.qq.e.ads.nativ;

public class AppMiitInfo {
    private final String appName;

    public AppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
