/*
 * Exercises the download path of a tt feed ad with interaction type 4 in scene 1. A title click
 * asks first through a dialog, and the listener hears the choice. No dialog appears once the
 * activity is gone. A finished download starts the installer once, even when the finish callback
 * fires twice.
 */
package com.lannevel.union.sdk.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadConfirmAndInstallTest extends DrawAdTestSupport {

    @Test
    public void titleClickAsksBeforeDownloadingAndTellsDownloadOrCancel() {
        View view = show(new UnionDrawVideoAdImpl(feedAd(4), info(15000), new UnionAdSlot(1)));
        View action = view.findViewById(R.id.layoutAction);
        // Keeps the listener the SDK put on the action area, then wraps it, so the record shows
        // when the SDK's click runs relative to the dialog choice.
        final View.OnClickListener sdkClick = shadowOf(action).getOnClickListener();
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.events.add("sdk click");
                sdkClick.onClick(v);
            }
        });

        // On a download ad, a title click records "title 4" and shows the confirm dialog instead
        // of opening anything.
        view.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title comes from the download_dialog_title format with appName "Game" from info().
        assertEquals(activity.getString(R.string.download_dialog_title, "Game"), shadowOf(dialog).getTitle().toString());
        // Download runs the SDK's action click, so "sdk click" is recorded just before "download".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the looper once for zero time, so posted work that is due now still runs.
        idle(0);
        assertFalse(dialog.isShowing());
        view.findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // A tt feed ad reports a render size of zero, hence "render 0.0x0.0".
        assertEquals(Arrays.asList("render 0.0x0.0", "title 4", "sdk click", "download", "title 4", "cancel"), recorder.events);
    }

    @Test
    public void titleClickWithNoLiveActivityShowsNoDialog() {
        View view = show(new UnionDrawVideoAdImpl(feedAd(4), info(15000), new UnionAdSlot(1)));
        // Destroying the activity clears UnionActivityUtils' current activity, leaving the ad
        // nothing to show a dialog on.
        controller.destroy();

        view.findViewById(R.id.layoutTitle).performClick();
        // The title click is still reported; only the dialog is skipped.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("render 0.0x0.0", "title 4"), recorder.events);
    }

    @Test
    public void finishedDownloadIsInstalledOnce() {
        TTDrawFeedAd feed = feedAd(4);
        show(new UnionDrawVideoAdImpl(feed, info(15000), new UnionAdSlot(1)));

        // Firing the finish callback twice checks that the ad installs once per ad, not once per
        // callback.
        feed.getDownloadListener().onDownloadFinished(1024, "game.apk", "Game");
        feed.getDownloadListener().onDownloadFinished(1024, "game.apk", "Game");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install URI is AdInfo.downloadUrl from info(), not the file name passed to the
        // callback.
        assertEquals("file:///sdcard/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Masking tests the new-task flag alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
