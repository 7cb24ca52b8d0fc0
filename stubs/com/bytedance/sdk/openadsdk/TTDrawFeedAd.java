// Stand-in for the tt (Pangle) ad SDK, which can't be had here: a draw (full-screen vertical) feed ad.
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {
    public boolean canInterruptVideoPlay;

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }
}
