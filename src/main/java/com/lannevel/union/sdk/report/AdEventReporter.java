/*
 * Each report builds a URI from the server base in resources, a path and query parameters. send()
 * fixes it as a string at once and performs a GET on one background thread, so requests go out one
 * at a time in call order. The response body is never read; only the status code is checked.
 * request() reads the context from AdUnionTool, so init must come first.
 */
package com.lannevel.union.sdk.report;

import android.net.Uri;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.draw.AdInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports ad events to the union server, one request each, off the main thread. A request that
 * fails is logged and dropped.
 */
public final class AdEventReporter {
    /**
     * One worker keeps requests in submission order, but a slow request holds up the ones queued
     * behind it for up to the two five-second timeouts.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void reportAdShow(AdInfo adInfo) {
        send(event("show", adInfo));
    }

    public static void reportAdExpose(AdInfo adInfo) {
        send(event("expose", adInfo));
    }

    public static void reportClick(AdInfo adInfo) {
        send(event("click", adInfo));
    }

    public static void reportVideoPause(AdInfo adInfo, long playTime) {
        // playTime goes as its decimal text: 3200 becomes playTime=3200.
        send(event("video_pause", adInfo).appendQueryParameter("playTime", String.valueOf(playTime)));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send(event("video_complete", adInfo));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send(event("download_start", adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send(event("download_finish", adInfo));
    }

    public static void reportError(String unitId, String source, int code, String msg) {
        // Passing null leaves out the ad fields, so the caller's unitId and source are appended
        // here instead; a code of 403 is sent as code=403.
        send(event("error", null)
                .appendQueryParameter("unitId", unitId)
                .appendQueryParameter("source", source)
                .appendQueryParameter("code", String.valueOf(code))
                .appendQueryParameter("msg", msg));
    }

    /**
     * An event with the ad's fields, or with none when adInfo is null.
     */
    private static Uri.Builder event(String event, AdInfo adInfo) {
        // The event name is appended first, so parameters come out in the order event, unitId,
        // source, id, title, cpm, wfSort.
        Uri.Builder builder = request("report").appendQueryParameter("event", event);
        if (adInfo != null) {
            builder.appendQueryParameter("unitId", adInfo.unitId)
                    .appendQueryParameter("source", adInfo.source)
                    .appendQueryParameter("id", adInfo.id)
                    .appendQueryParameter("title", adInfo.title)
                    .appendQueryParameter("cpm", adInfo.cpm)
                    .appendQueryParameter("wfSort", adInfo.wfSort);
        }
        return builder;
    }

    /**
     * A request to path on the union server named by R.string.union_server_url.
     */
    public static Uri.Builder request(String path) {
        // buildUpon keeps the base URL's own path and appends one segment, so a base ending in
        // /api yields /api/report or /api/preload.
        return Uri.parse(AdUnionTool.getAdTool().getContext().getString(R.string.union_server_url)).buildUpon().appendPath(path);
    }

    public static void send(Uri.Builder request) {
        // The URL string is fixed here on the caller's thread, so changing the builder after send
        // has no effect on the request.
        final String url = request.build().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // getResponseCode performs the request. Any status but 200 is logged, and the
                    // event is not retried.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.w("UAD_LOG", "report " + url + " answered " + code);
                    }
                } catch (Exception e) {
                    Log.w("UAD_LOG", "report " + url + " failed: " + e);
                } finally {
                    // Runs on every path, success or failure, so each report releases its
                    // connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
