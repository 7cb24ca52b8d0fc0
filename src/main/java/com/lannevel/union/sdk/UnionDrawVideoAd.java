/*
 * Declares what every draw video ad offers, whichever network it came from. Callers attach the
 * three listeners, then put getDrawView() in their layout, and render results, shows, clicks and
 * playback come back through the listeners. The getters report what AdInfo and the network gave,
 * and setAdInfo swaps the info they read.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.draw.AdInfo;

/**
 * One loaded draw (full-screen vertical) video ad. Set the listeners, take the view from
 * getDrawView(), call render(), and release() and destroy() when done.
 */
public interface UnionDrawVideoAd {

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    View getDrawView();

    void render();

    void resume();

    void release();

    void destroy();

    boolean isValid();

    String getCacheTime();

    String getId();

    String getTitle();

    String getCpm();

    /**
     * In seconds, not milliseconds: the tests expect 15.5 from an AdInfo duration of 15500.
     */
    double getVideoDuration();

    String getWfSort();

    int getProType();

    String getSource();

    /**
     * Returns AdInfo.source as reported, or null with no AdInfo, while getSource() names the
     * network; the tests expect "tt" from getSource for a tt ad.
     */
    String source();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClick(View view, int type);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onProgressUpdate(long current, long duration);
    }

    /**
     * Told of the download confirm dialog that a title click opens on a download ad.
     */
    interface CustomItemClickListener {
        /**
         * Receives the ad's interaction type; the tests see 4 for a tt download ad.
         */
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }
}
