/*
 * Wraps the scene number a draw ad was loaded for; preload requests send it to the server as the
 * scene parameter.
 */
package com.lannevel.union.sdk;

/**
 * The ad slot that a draw ad was loaded for.
 */
public class UnionAdSlot {
    private final int scene;

    public UnionAdSlot(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }
}
