// Stand-in for the tt (Pangle) ad SDK, which can't be had here. An express ad renders its own view:
// render() answers render success with that view and its size. It holds the listeners bound to it
// and hands them back, so that a test or the example can fire its show, click and video events.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeExpressAd {
    public View expressAdView;
    public float width;
    public float height;
    public int interactionType;
    public boolean canInterruptVideoPlay;
    private ExpressAdInteractionListener expressInteractionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onClickRetry();

        void onProgressUpdate(long current, long duration);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressInteractionListener = listener;
    }

    public ExpressAdInteractionListener getExpressInteractionListener() {
        return expressInteractionListener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public ExpressVideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public TTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /**
     * Answers success at once, on the calling thread, with the preset view and size, and never
     * onRenderFail; the Pangle SDK renders the view itself and reports success or failure when
     * done.
     */
    public void render() {
        if (expressInteractionListener != null) {
            expressInteractionListener.onRenderSuccess(expressAdView, width, height);
        }
    }

    /** Drops the bound listeners: later events reach no one. */
    public void destroy() {
        expressInteractionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
