/*
 * Drives UnionDrawVideoAdImpl for each ad source through the shared fixture: tt feed ads in scenes
 * 1, 3 and others, tt express, ks, gdt in scenes 1 and 3, and adx. The tests check which layout
 * and texts each one produces and which network callbacks reach the Recorder. They also check how
 * the countdown, info bar and detail card move over simulated time. The later tests cover AdInfo
 * fallbacks, cache expiry, and that release and destroy stop only the ad's own timed work.
 * Constructors take the network ad, the AdInfo and the slot; ks and gdt also take an int between
 * the last two.
 */
package com.lannevel.union.sdk.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnionDrawVideoAdImplTest extends DrawAdTestSupport {

    /**
     * Reads a TextView's text by id; a missing id or a non-TextView fails with an exception rather
     * than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ttFeedScene1ShowsRewardLayoutWithCountdownAndRendersIt() {
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feedAd(4), info(15000), new UnionAdSlot(1));
        View view = show(ad);

        // The tt feed view reports itself with size 0x0 during show(), without any render() call.
        assertSame(view, recorder.renderedView);
        assertEquals(Arrays.asList("render 0.0x0.0"), recorder.events);
        assertEquals("Feed title", text(view, R.id.ad_title));
        // Interaction type 4 gives the download text.
        assertEquals(activity.getString(R.string.feed_ad_action_download), text(view, R.id.ad_action));
        // Scene 1 puts the reward text in the description and shows both the info bar and the
        // countdown.
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_video_time).getVisibility());
    }

    @Test
    public void ttFeedScene3HidesInfoBarUntilItSlidesInAfterShow() {
        TTDrawFeedAd feed = feedAd(3);
        View view = show(new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(3)));
        View infoBar = view.findViewById(R.id.adInfoContainer);

        // Type 3 in scene 3 gives the landing text, uses the title as the description and hides
        // the countdown.
        assertEquals(activity.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        assertEquals("Feed title", text(view, R.id.tv_ad_desc));
        assertEquals(View.GONE, view.findViewById(R.id.ad_video_time).getVisibility());
        assertEquals(View.GONE, infoBar.getVisibility());
        feed.getAdInteractionListener().onAdShow(feed);
        // 3400 ms after the show callback the bar is still hidden, and by 3600 ms it is visible,
        // so the slide-in ends somewhere in between.
        idle(3400);
        assertEquals(View.GONE, infoBar.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
    }

    @Test
    public void ttFeedOtherSceneRunsDetailAnimationAndCloseSlidesCardOut() {
        TTDrawFeedAd feed = feedAd(3);
        // Scene 0 uses the detail layout. buttonText and videoDuration come from the feed ad, and
        // 15.2 s gives a progress max of 15200.
        feed.buttonText = activity.getString(R.string.view_detail);
        feed.videoDuration = 15.2;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(0));
        View view = show(ad);
        View button = view.findViewById(R.id.btn_video_ad_action);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        View detail = view.findViewById(R.id.ll_ad_detail);

        assertEquals("Feed title", text(view, R.id.user_nick_name));
        assertEquals(feed.buttonText + " >", text(view, R.id.btn_video_ad_action));
        assertEquals(15200, ((ProgressBar) view.findViewById(R.id.pb_ad)).getMax());
        Spanned desc = (Spanned) ((TextView) view.findViewById(R.id.tv_desc)).getText();
        // The description is followed by a space and an ad marker drawn as one image span.
        assertEquals("Feed desc ad", desc.toString());
        assertEquals(1, desc.getSpans(0, desc.length(), ImageSpan.class).length);

        // Frames then follow the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // Timeline after render: the button is hidden until between 2.9 and 3.1 s and selected by
        // 5.1 s, and the card is shown by 6.6 s with the detail pushed to -1000.
        ad.render();
        idle(2900);
        assertEquals(View.GONE, button.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        idle(2000);
        assertTrue(button.isSelected());
        assertEquals(View.GONE, card.getVisibility());
        idle(1500);
        assertEquals(View.VISIBLE, card.getVisibility());
        // A delta of 0 demands exact end values, which only a finished slide leaves.
        assertEquals(0f, card.getTranslationX(), 0f);
        assertEquals(-1000f, detail.getTranslationX(), 0f);

        // Close reverses the swap within 1 s.
        view.findViewById(R.id.iv_close).performClick();
        idle(1000);
        assertEquals(-1000f, card.getTranslationX(), 0f);
        assertEquals(0f, detail.getTranslationX(), 0f);
    }

    @Test
    public void ttExpressRendersThroughTheSdkAndPassesItsEventsOn() {
        TTNativeExpressAd express = new TTNativeExpressAd();
        express.expressAdView = new FrameLayout(activity);
        // Express ads report the network's own size, 360x640.
        express.width = 360;
        express.height = 640;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(express, info(15000), new UnionAdSlot(1));
        View view = show(ad);

        assertSame(express.expressAdView, view);
        assertSame(view, recorder.renderedView);
        // Each express callback is passed straight on to the matching Recorder method, in the
        // order fired.
        express.getExpressInteractionListener().onAdShow(view, 1);
        express.getExpressInteractionListener().onAdClicked(view, 1);
        express.getExpressInteractionListener().onRenderFail(view, "bad", 7);
        express.getVideoAdListener().onVideoAdStartPlay();
        assertEquals(Arrays.asList("render 360.0x640.0", "show", "click", "renderFail bad 7", "start"), recorder.events);
    }

    @Test
    public void ksRendersTheSdkViewAtScreenSizeAndPassesItsEventsOn() {
        KsDrawAd ks = new KsDrawAd();
        ks.drawView = new FrameLayout(activity);
        // The int 2 sits between AdInfo and slot; info(0) gives a zero AdInfo duration.
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(ks, info(0), 2, new UnionAdSlot(2));
        View view = show(ad);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        assertSame(ks.drawView, view);
        KsDrawAd.AdInteractionListener sdk = ks.getAdInteractionListener();
        sdk.onAdShow();
        sdk.onAdClicked();
        sdk.onVideoPlayStart();
        sdk.onVideoPlayPause();
        sdk.onVideoPlayResume();
        sdk.onVideoPlayEnd();
        sdk.onVideoPlayError();
        // The render size is the screen width in dp by the height in pixels, as UIUtils computes
        // them; each ks callback maps one to one onto the Recorder.
        assertEquals(Arrays.asList("render " + metrics.widthPixels / metrics.density + "x" + (float) metrics.heightPixels,
                "show", "click", "start", "pause", "continue", "complete", "error 403/403"), recorder.events);
    }

    private static NativeUnifiedADData gdtAd() {
        NativeUnifiedADData gdt = new NativeUnifiedADData();
        gdt.title = "Gdt title";
        // appAd marks a download app ad, so the action starts with the download text.
        gdt.appAd = true;
        gdt.adPatternType = 2;
        return gdt;
    }

    @Test
    public void gdtScene1ShowsRewardLayoutAndMapsDownloadStatus() {
        NativeUnifiedADData gdt = gdtAd();
        View view = show(new UnionDrawVideoAdImpl(gdt, info(15000), 1, new UnionAdSlot(1)));

        assertSame(view, recorder.renderedView);
        assertEquals("Gdt title", text(view, R.id.ad_title));
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_video_time).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals(activity.getString(R.string.feed_ad_action_download), text(view, R.id.ad_action));
        // Each change to appStatus, progress or appAd takes effect only when onADStatusChanged is
        // called: status 4 with progress 42 puts 42% in the action text, and status 1 sets the
        // card's open text.
        gdt.appStatus = 4;
        gdt.progress = 42;
        gdt.getNativeAdEventListener().onADStatusChanged();
        assertEquals("下载42%", text(view, R.id.ad_action));
        gdt.appStatus = 1;
        gdt.getNativeAdEventListener().onADStatusChanged();
        assertEquals(activity.getString(R.string.draw_ad_action_open), text(view, R.id.tv_video_ad_action));
        // Clearing appAd switches the action back to the landing text.
        gdt.appAd = false;
        gdt.getNativeAdEventListener().onADStatusChanged();
        assertEquals(activity.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));

        // Video start and a click on the action area are forwarded as "start" and "click".
        gdt.getMediaListener().onVideoStart();
        view.findViewById(R.id.layoutAction).performClick();
        assertEquals(Arrays.asList("render 0.0x0.0", "start", "click"), recorder.events);
    }

    @Test
    public void gdtScene3SlidesInfoBarInAfterExposure() {
        NativeUnifiedADData gdt = gdtAd();
        View view = show(new UnionDrawVideoAdImpl(gdt, info(15000), 3, new UnionAdSlot(3)));
        View infoBar = view.findViewById(R.id.adInfoContainer);

        assertEquals(View.GONE, infoBar.getVisibility());
        assertEquals("Gdt title", text(view, R.id.tv_ad_desc));
        // Exposure counts as "show" and slides the bar in within 3.6 s.
        gdt.getNativeAdEventListener().onADExposed();
        idle(3600);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        assertEquals(Arrays.asList("render 0.0x0.0", "show"), recorder.events);
    }

    @Test
    public void adxRendersWithItsOwnSizeAndStartsVideoOnMainThread() {
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd();
        adx.view = new FrameLayout(activity);
        adx.width = 1080;
        adx.height = 1920;
        adx.id = "adx-1";
        adx.title = "Adx title";
        adx.duration = 15;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(adx, info(15000), new UnionAdSlot(1));
        View view = show(ad);

        // The adx ad's own view is used as is, and its 1080x1920 size is what render reports.
        assertSame(adx.view, view);
        assertEquals(Arrays.asList("render 1080.0x1920.0"), recorder.events);
        assertEquals("adx-1", ad.getId());
        assertEquals("Adx title", ad.getTitle());
        assertEquals(15.0, ad.getVideoDuration(), 0);
        // render() posts the start of playback to the main looper instead of running it at once,
        // so playing turns true only after the looper idles.
        ad.render();
        assertFalse(adx.playing);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adx.playing);
    }

    @Test
    public void countdownCountsDownStopsOnPauseAndResumesFromWhatIsLeft() {
        TTDrawFeedAd feed = feedAd(3);
        View view = show(new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(1)));
        TextView label = view.findViewById(R.id.ad_video_time);

        // The countdown from 15 s reads 13s after 2 s, holds at 13s through 3 s of pause, and
        // reads 11s one second after continuing.
        feed.getVideoAdListener().onVideoAdStartPlay(feed);
        idle(2000);
        assertEquals("13s", label.getText().toString());
        feed.getVideoAdListener().onVideoAdPaused(feed);
        idle(3000);
        assertEquals("13s", label.getText().toString());
        feed.getVideoAdListener().onVideoAdContinuePlay(feed);
        idle(1000);
        assertEquals("11s", label.getText().toString());
        assertEquals(Arrays.asList("render 0.0x0.0", "start", "pause", "continue"), recorder.events);
    }

    @Test
    public void adInfoRulesAndMissingAdInfo() {
        // An AdInfo duration of 15500 ms gives 15.5 s from getVideoDuration.
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feedAd(3), info(15500), new UnionAdSlot(1));

        assertEquals("tt", ad.getSource());
        assertEquals("toutiao", ad.source());
        assertEquals("ad-1", ad.getId());
        assertEquals(15.5, ad.getVideoDuration(), 0);
        assertEquals("12.5", ad.getCpm());
        assertEquals("3", ad.getWfSort());
        // With no AdInfo the getters fall back: an empty id and wfSort, a cpm of "0", a proType of
        // -1, and a null source().
        ad.setAdInfo(null);
        assertNull(ad.getAdInfo());
        assertNull(ad.source());
        assertEquals("", ad.getId());
        assertEquals("0", ad.getCpm());
        assertEquals("", ad.getWfSort());
        assertEquals(-1, ad.getProType());
    }

    @Test
    @Config(instrumentedPackages = "com.lannevel.union.sdk.draw")
    public void cacheExpiresAfterValidTimeElseAfterTwentyMinutes() {
        AdInfo shortLived = info(15000);
        shortLived.validTime = 60000;
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feedAd(3), shortLived, new UnionAdSlot(1));
        UnionDrawVideoAdImpl byDefault = new UnionDrawVideoAdImpl(feedAd(3), info(15000), new UnionAdSlot(1));

        // At 61 s the ad with a validTime of 60000 has expired, while the one with 0 still holds;
        // getCacheTime gives the age in whole seconds, "61". Twenty more minutes pass the default,
        // which the test name gives as twenty minutes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertFalse(ad.isValid());
        assertTrue(byDefault.isValid());
        assertEquals("61", ad.getCacheTime());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        assertFalse(byDefault.isValid());
    }

    @Test
    public void releaseDuringDetailAnimationDropsItsPendingSteps() {
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feedAd(3), info(15000), new UnionAdSlot(0));
        View button = show(ad).findViewById(R.id.btn_video_ad_action);

        ShadowChoreographer.setPaused(true);
        // Release comes 1 s into the detail animation; the button that would appear near 3 s stays
        // GONE through 7 s.
        ad.render();
        idle(1000);
        ad.release();
        idle(6000);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void releaseCancelsOnlyItsOwnCountdown() {
        TTDrawFeedAd feed = feedAd(3);
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(1));
        TextView label = show(ad).findViewById(R.id.ad_video_time);
        // A second ad that is never shown; releasing it must not stop the first ad's countdown.
        UnionDrawVideoAdImpl other = new UnionDrawVideoAdImpl(feedAd(3), info(15000), new UnionAdSlot(1));

        feed.getVideoAdListener().onVideoAdStartPlay(feed);
        idle(0);
        // idle(0) runs the first tick at once, so the label shows the full 15s.
        assertEquals("15s", label.getText().toString());
        other.release();
        idle(3000);
        assertEquals("12s", label.getText().toString());
        // destroy followed by release must both be tolerated; the label stays at 12s, the feed's
        // video listener is cleared and getDrawView returns null.
        ad.destroy();
        ad.release();
        idle(2000);
        assertEquals("12s", label.getText().toString());
        assertNull(feed.getVideoAdListener());
        assertNull(ad.getDrawView());
    }
}
