/*
 * A shared fixture for the draw ad tests. Each test starts with the SDK initialised on the
 * Robolectric application and a fresh activity set up. Helpers build tt feed ads and AdInfo
 * records with fixed values and show an ad's view as the activity's content. Tests then read the
 * Recorder's event list in order. idle advances the main looper in 16 ms frames, so timed
 * animations can be checked at set points.
 */
package com.lannevel.union.sdk.draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host app's part: the SDK initialised, a live activity, and listeners that record what they
 * hear.
 */
public abstract class DrawAdTestSupport {
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected final Recorder recorder = new Recorder();

    @Before
    public void initSdk() {
        // Runs before each test, so the context and activity tracking are current; the callbacks
        // then see the activity that setup creates.
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume, so UnionActivityUtils
        // records it as current.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * duration is the video length in milliseconds: 15000 gives a 15 s countdown, and the ks test
     * passes 0. validTime stays 0, so the default expiry applies.
     */
    protected static AdInfo info(int duration) {
        AdInfo info = new AdInfo();
        info.unitId = "unit-1";
        info.source = "toutiao";
        info.id = "ad-1";
        info.title = "Ad title";
        info.cpm = "12.5";
        info.wfSort = "3";
        info.duration = duration;
        info.appName = "Game";
        // Becomes the install URI in the download test.
        info.downloadUrl = "file:///sdcard/game.apk";
        return info;
    }

    /**
     * interactionType picks the action text: the tests pass 4 for a download ad and 3 for a
     * landing ad.
     */
    protected TTDrawFeedAd feedAd(int interactionType) {
        TTDrawFeedAd ad = new TTDrawFeedAd();
        ad.title = "Feed title";
        ad.description = "Feed desc";
        ad.interactionType = interactionType;
        // The ad's own view is made on the test activity.
        ad.adView = new FrameLayout(activity);
        return ad;
    }

    /** Binds the listeners and shows the ad's view in the activity. */
    protected View show(UnionDrawVideoAd ad) {
        // Listeners go on first: the tests see a render event after show() without any render()
        // call, so it fires while the view is built or attached.
        ad.setInteractionListener(recorder);
        ad.setVideoListener(recorder);
        ad.setCustomItemClickListener(recorder);
        View view = ad.getDrawView();
        // Attaching the view to the activity lets clicks, dialogs and animations run as in a real
        // window.
        activity.setContentView(view);
        return view;
    }

    /** Lets time pass frame by frame, so that animations run as they would on a device. */
    static void idle(long millis) {
        // Steps advance 16 ms each while step is at most millis, and the last step takes only the
        // remainder, so the total is exactly millis. For 2900 that is 181 full frames plus 4 ms;
        // for 0 it is one zero-length step.
        for (long step = 0; step <= millis; step += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - step)));
        }
    }

    /**
     * Implements all three listener interfaces and turns each call into a short string, so a
     * single list shows the order of render, playback, click and download events.
     */
    static class Recorder implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener, UnionDrawVideoAd.CustomItemClickListener {
        final List<String> events = new ArrayList<String>();
        /**
         * The last view passed to onRenderSuccess; tests compare it by identity with the shown
         * view.
         */
        View renderedView;

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            renderedView = view;
            // Floats print with a decimal point, so a zero size appears as "render 0.0x0.0" and
            // 360 by 640 as "render 360.0x640.0".
            events.add("render " + width + "x" + height);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            events.add("renderFail " + msg + " " + code);
        }

        @Override
        public void onAdShow(View view, int type) {
            events.add("show");
        }

        @Override
        public void onAdClick(View view, int type) {
            events.add("click");
        }

        @Override
        public void onVideoLoad() {
            events.add("load");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            // The ks play error arrives here as "error 403/403" in the tests.
            events.add("error " + errorCode + "/" + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            events.add("start");
        }

        @Override
        public void onVideoAdPaused() {
            events.add("pause");
        }

        @Override
        public void onVideoAdContinuePlay() {
            events.add("continue");
        }

        @Override
        public void onVideoAdComplete() {
            events.add("complete");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            // No test here expects a progress entry, so any progress callback would break their
            // exact list comparisons.
            events.add("progress " + current + "/" + duration);
        }

        @Override
        public void onTitleClick(int type) {
            events.add("title " + type);
        }

        @Override
        public void onDownload() {
            events.add("download");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    }
}
