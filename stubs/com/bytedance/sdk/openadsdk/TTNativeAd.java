// Stand-in for the tt (Pangle) ad SDK, which can't be had here. A native ad holds the content it was
// given and the listeners bound to it, and hands them back, so that a test or the example can play
// the ad network: a click on a registered click view or creative view calls the matching callback.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
    public String title;
    public String description;
    public String buttonText;
    public int interactionType;
    public TTImage icon;
    public TTImage videoCoverImage;
    public Bitmap adLogo;
    /** The SDK's own video view. */
    public View adView;
    private AdInteractionListener adInteractionListener;
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public TTImage getIcon() {
        return icon;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Only wires clicks in this stub: container is ignored and onAdShow is never called, so a
     * caller must fire it through getAdInteractionListener; the Pangle SDK reports the show itself
     * once the ad is seen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        adInteractionListener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdCreativeClick(v, TTNativeAd.this);
                    }
                }
            });
        }
    }

    public AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public TTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** Drops the bound listeners: later clicks and events reach no one. */
    public void destroy() {
        adInteractionListener = null;
        downloadListener = null;
    }
}
