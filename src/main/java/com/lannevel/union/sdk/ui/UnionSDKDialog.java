/*
 * Builds the confirm dialog a download ad needs before it downloads. The title names the app from
 * AdInfo.appName, the body is only the app icon loaded by Glide, and the two buttons forward to
 * the listener. Callers must call show() themselves. In the tests a title click opens the dialog,
 * and each button both closes it and reaches the ad's custom listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.draw.AdInfo;

public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds the dialog that asks before a download ad downloads its app, and returns it unshown.
     * Either button dismisses it and tells the listener.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // The icon view starts empty and Glide fills it when the image arrives, so the dialog can
        // appear before its icon.
        ImageView icon = new ImageView(context);
        Glide.with(context).load(adInfo.iconUrl).into(icon);
        // AlertDialog buttons dismiss the dialog on their own, so the click handlers only forward
        // the choice.
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.download_dialog_title, adInfo.appName))
                .setView(icon)
                .setNegativeButton(R.string.download_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(R.string.download_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDownload();
                    }
                })
                .create();
    }
}
