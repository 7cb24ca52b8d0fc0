package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.draw.DrawAdTestSupport;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.server.UnionServer;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest extends DrawAdTestSupport {
    private UnionServer server;

    @Before
    public void startServer() throws Exception {
        // Binds the port of union_server_url each time; stopServer frees it after every test, or
        // the next bind to the same port would fail.
        server = new UnionServer(Uri.parse(activity.getString(R.string.union_server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the server to receive a request to path with the event, or none for a preload. */
    private Uri received(String path, String event) throws InterruptedException {
        // Polls up to 100 times 50 ms, about 5 seconds, rescanning every request so far on each
        // turn; the first match in arrival order wins, and a null event matches any query, so only
        // the path counts.
        for (int i = 0; i < 100; i++) {
            for (String request : server.getReceived()) {
                Uri uri = Uri.parse(request);
                if (uri.getPath().equals(path) && (event == null || event.equals(uri.getQueryParameter("event")))) {
                    return uri;
                }
            }
            Thread.sleep(50);
        }
        fail("no " + path + " " + event + " in " + server.getReceived());
        return null;
    }

    @Test
    public void gdtExposureReportsShowAndExposeAndPreloadsTheSlot() throws Exception {
        NativeUnifiedADData gdt = new NativeUnifiedADData();
        show(new UnionDrawVideoAdImpl(gdt, info(15000), 3, new UnionAdSlot(3)));

        // Fires exposure as the GDT SDK would; if the ad never bound an event listener, the getter
        // gives null and this throws.
        gdt.getNativeAdEventListener().onADExposed();
        Uri showReport = received("/report", "show");
        assertEquals("unit-1", showReport.getQueryParameter("unitId"));
        assertEquals("toutiao", showReport.getQueryParameter("source"));
        assertEquals("ad-1", showReport.getQueryParameter("id"));
        assertEquals("Ad title", showReport.getQueryParameter("title"));
        assertEquals("12.5", showReport.getQueryParameter("cpm"));
        assertEquals("3", showReport.getQueryParameter("wfSort"));
        received("/report", "expose");
        assertEquals("3", received("/preload", null).getQueryParameter("scene"));
    }

    @Test
    public void ttVideoErrorReportsItsSourceCodeAndMessage() throws Exception {
        TTDrawFeedAd feed = feedAd(3);
        show(new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(1)));

        // Expected to arrive as msg 3:5, the error and extra code joined by a colon, with the
        // report's own code 60009 in place of the SDK's.
        feed.getVideoAdListener().onVideoError(3, 5);
        Uri error = received("/report", "error");
        assertEquals("unit-1", error.getQueryParameter("unitId"));
        assertEquals("tt", error.getQueryParameter("source"));
        assertEquals("60009", error.getQueryParameter("code"));
        assertEquals("3:5", error.getQueryParameter("msg"));
    }

    @Test
    @Config(instrumentedPackages = "com.lannevel.union.sdk.draw")
    public void pauseReportsThePlayTime() throws Exception {
        TTDrawFeedAd feed = feedAd(3);
        show(new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(2)));

        feed.getVideoAdListener().onVideoAdStartPlay(feed);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4200));
        feed.getVideoAdListener().onVideoAdPaused(feed);
        assertEquals("4200", received("/report", "video_pause").getQueryParameter("playTime"));
    }
}
