/*
 * Starts the system package installer on a downloaded APK, using the context kept by
 * AdUnionTool.init.
 */
package com.lannevel.union.sdk.install;

import android.content.Intent;
import android.net.Uri;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.draw.AdInfo;

public final class ApkInstaller {

    /**
     * Hands the downloaded APK at url to the system's package installer.
     */
    public static void install(String url, AdInfo adInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
        // The kept context may be the application rather than an activity, and starting an
        // activity from outside one needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdUnionTool.getAdTool().getContext().startActivity(intent);
    }
}
