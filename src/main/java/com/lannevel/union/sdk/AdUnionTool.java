/*
 * Holds the SDK's process-wide state. init stores the context that the installer and the event
 * reporter later read through getAdTool().getContext(), starts the adx SDK, and hooks up activity
 * tracking. init must run before any of those reads, or they see a null context.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's entry. The app initialises it once with its context.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the context for the SDK and the adx SDK, and tracks the app's current activity.
     */
    public static void init(Context context) {
        adTool.context = context;
        AdTool.init(context);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public Context getContext() {
        return context;
    }
}
