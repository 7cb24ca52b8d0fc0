// Stand-in for the tt (Pangle) ad SDK, which can't be had here: a feed ad with a video, whose video
// events are fired through the listener that it hands back.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    /** In seconds. */
    public double videoDuration;
    private VideoAdListener videoAdListener;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onVideoAdComplete(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        videoAdListener = null;
    }
}
