// Stand-in for the gdt (Tencent) ad SDK, which can't be had here: a bound media view's video events.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoError(AdError error);

    void onVideoStart();

    void onVideoCompleted();

    void onVideoPause();

    void onVideoResume();

    void onVideoStop();

    void onVideoClicked();
}
