package com.lannevel.union.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.server.UnionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The host app's part, under Robolectric: it shows one tt draw feed ad, played by the tt stand-in,
 * with the union server stand-in taking the reports. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnionTool.init(activity);
        UnionServer server = new UnionServer(Uri.parse(activity.getString(R.string.union_server_url)).getPort());

        TTDrawFeedAd ttAd = new TTDrawFeedAd();
        ttAd.title = "星际远征";
        ttAd.adView = new FrameLayout(activity);
        AdInfo info = new AdInfo();
        info.unitId = "demo-unit";
        info.source = "tt";
        info.title = ttAd.title;
        info.duration = 15000;
        UnionDrawVideoAd drawAd = new UnionDrawVideoAdImpl(ttAd, info, new UnionAdSlot(1));
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("render success: " + view.getClass().getSimpleName());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("render fail: " + code + " " + msg);
            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("show");
            }

            @Override
            public void onAdClick(View view, int type) {
                System.out.println("click");
            }
        });
        drawAd.setVideoListener(new UnionDrawVideoAd.VideoListener() {
            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                System.out.println("video error: " + errorCode + "/" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay() {
                System.out.println("video start");
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
            }

            @Override
            public void onVideoAdComplete() {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }
        });
        activity.setContentView(drawAd.getDrawView());
        drawAd.render();

        // The ad network shows the ad and starts its video.
        ttAd.getAdInteractionListener().onAdShow(ttAd);
        // Both getters return null until the ad has bound its listeners to ttAd
        // (getAdInteractionListener stays null until registerViewForInteraction runs), and a null
        // here throws.
        ttAd.getVideoAdListener().onVideoAdStartPlay(ttAd);
        // Robolectric's main looper is paused, so posted main-thread work runs only when idled:
        // this runs every task due in the next 3 seconds of its clock at once, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView countdown = drawAd.getDrawView().findViewById(R.id.ad_video_time);
        // findViewById gives null if the draw view has no ad_video_time, and then getText throws.
        System.out.println("countdown: " + countdown.getText());

        // The server takes requests on its own thread, so this waits in real time: up to 100 turns
        // of 50 ms, about 5 seconds, ending once 3 requests are in; fewer is no failure, the count
        // is only printed.
        for (int i = 0; i < 100 && server.getReceived().size() < 3; i++) {
            Thread.sleep(50);
        }
        System.out.println("union server received " + server.getReceived().size() + " requests");
        drawAd.release();
        // stop(0) closes the port at once, without waiting for exchanges still open.
        server.stop();
    }
}
