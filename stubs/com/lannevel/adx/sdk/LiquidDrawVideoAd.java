// Stand-in for the maker's adx SDK, which can't be had here. A draw video ad holds the content it was
// given and the listener bound to it: render() answers render success with the ad's own view and its
// size, and startVideo() marks its video as playing.
package com.lannevel.adx.sdk;

import android.view.View;

public class LiquidDrawVideoAd {
    public String id;
    public String title;
    /** In seconds. */
    public int duration;
    public View view;
    public float width;
    public float height;
    public boolean playing;
    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int errCode);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, width, height);
        }
    }

    public void startVideo() {
        playing = true;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    /** Stops the video and drops the listener. */
    public void destroy() {
        playing = false;
        interactionListener = null;
    }
}
