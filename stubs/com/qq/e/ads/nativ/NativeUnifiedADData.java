// Stand-in for the gdt (Tencent) ad SDK, which can't be had here. A native ad holds the content it
// was given and the listeners bound to it, and hands them back, so that a test or the example can
// play the ad network: a click on a bound click view or creative view calls onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    public String title;
    public String iconUrl;
    public boolean appAd;
    /** 2 is a video ad. */
    public int adPatternType;
    public int appStatus;
    public int progress;
    public AppMiitInfo appMiitInfo;
    private NativeADEventListener nativeAdEventListener;
    private NativeADMediaListener mediaListener;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public AppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    /**
     * Only sets click handlers: context, container and logoParams are ignored, no logo is placed
     * and onADExposed never fires; the GDT SDK places its logo and reports exposure itself.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAdEventListener != null) {
                    nativeAdEventListener.onADClicked();
                }
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
    }

    /**
     * Keeps the listener but ignores view and option and plays nothing; the GDT SDK plays the
     * video in that view.
     */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public NativeADMediaListener getMediaListener() {
        return mediaListener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        nativeAdEventListener = listener;
    }

    public NativeADEventListener getNativeAdEventListener() {
        return nativeAdEventListener;
    }

    /** Resumes a bound video after the app comes back to the front. */
    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    /** Drops the bound listeners: later clicks and events reach no one. */
    public void destroy() {
        nativeAdEventListener = null;
        mediaListener = null;
    }
}
