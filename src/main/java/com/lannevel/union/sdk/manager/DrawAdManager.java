/*
 * A single shared instance that sends a fire-and-forget preload request through AdEventReporter.
 * Nothing comes back to the caller; the reporter only logs a non-200 answer from the server.
 */
package com.lannevel.union.sdk.manager;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class DrawAdManager {
    private static final DrawAdManager instance = new DrawAdManager();

    public static DrawAdManager getInstance() {
        return instance;
    }

    /**
     * Asks the union server to get the next draw ad ready for the slot, named by its scene.
     */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        AdEventReporter.send(AdEventReporter.request("preload").appendQueryParameter("scene", String.valueOf(adSlot.getScene())));
    }
}
