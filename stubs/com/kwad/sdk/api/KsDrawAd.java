// Stand-in for the ks (Kuaishou) ad SDK, which can't be had here. A draw ad holds the view it was
// given and the listener bound to it, and hands the listener back, so that a test or the example can
// fire its show, click and video events.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    /** The SDK's own draw view. */
    public View drawView;
    private AdInteractionListener adInteractionListener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    /**
     * Context is ignored: gives the preset view, or null; the Kuaishou SDK builds its view from
     * the context.
     */
    public View getDrawView(Context context) {
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        adInteractionListener = listener;
    }

    public AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }
}
