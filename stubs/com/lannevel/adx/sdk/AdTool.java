// Stand-in for the maker's adx SDK, which can't be had here: its entry, which keeps the context that
// AdUnionTool.init hands it.
package com.lannevel.adx.sdk;

import android.content.Context;

public final class AdTool {
    private static final AdTool adTool = new AdTool();
    private Context context;

    public static AdTool getAdTool() {
        return adTool;
    }

    public static void init(Context context) {
        adTool.context = context;
    }

    public Context getContext() {
        return context;
    }
}
