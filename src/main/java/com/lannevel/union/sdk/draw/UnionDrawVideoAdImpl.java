/*
 * Wraps one loaded draw-video ad from one of five backends behind UnionDrawVideoAd. The
 * constructor picks the backend and sets source, and most methods then branch on source together
 * with the matching non-null ad field. The caller registers the video and custom listeners, then
 * calls setInteractionListener, which builds or fetches the view, binds click, show, video and
 * download callbacks, and reports render success; getDrawView and render then act on that result,
 * and release tears it down. Show callbacks report the impression and ask DrawAdManager to preload
 * the next ad for the same slot. In scene 1, countDownTimer and remainingTime drive a countdown
 * label that pauses and resumes with the video, and playStartTime turns each pause into a reported
 * play duration.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.ApkInstaller;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor fills exactly one backend field and leaves the others null, and source holds
 * the matching tag. A branch therefore runs only when the tag and the field agree; the two tt
 * fields share the tag "tt" and are told apart by which one is non-null.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Self-rendered tt ad whose views are laid out here in one of two layouts, chosen by scene.
     * release() only drops this reference, while destroy() calls its destroy method.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    /**
     * ks ad; its view comes from the SDK through getDrawView, which passes it the current activity
     * on every call.
     */
    private KsDrawAd ksDrawAd;
    /**
     * gdt ad data; its view is inflated and bound by createGdtView, and resume() and destroy()
     * forward to it.
     */
    private NativeUnifiedADData gdtAdData;
    /**
     * adx ad; it renders and plays through its own SDK calls, and release() destroys it and clears
     * the reference.
     */
    private LiquidDrawVideoAd adxDrawAd;
    /**
     * tt express ad, rendered by its SDK; release() destroys it but keeps the reference, so
     * getDrawView can still reach it afterwards.
     */
    private TTNativeExpressAd ttExpressAd;
    /**
     * Holds the view built by setInteractionListener for the tt draw-feed and gdt backends;
     * getDrawView returns it for those two, so it is null before that call and again after
     * release().
     */
    private View adView;
    /**
     * One of "tt", "ks", "adx" or "gdt", always compared case-insensitively. The initial "tt" is
     * overwritten by every constructor.
     */
    private String source = "tt";
    /**
     * Ad metadata shared by the reporters, the accessors and the download installer. It can be
     * swapped through setAdInfo, and several accessors fall back to a default when it is null.
     */
    AdInfo adInfo;
    /**
     * Wall-clock milliseconds at construction; getCacheTime and isValid measure the ad's age from
     * it.
     */
    private long createTime = 0;
    /**
     * Set by setInteractionListener. SDK callbacks read this field at call time and check it for
     * null, so clearing it in release() silences them without unbinding the SDK listeners.
     */
    InteractionListener interactionListener;
    /**
     * Read at callback time, so it may be set before or after the view is built; every forward
     * checks it for null first.
     */
    VideoListener videoListener;
    /**
     * Receives the title tap, cancel and download choices from the confirmation dialog that the
     * download-type layouts show.
     */
    CustomItemClickListener customItemClickListener;
    /**
     * The detail-panel animation started by render() for the tt draw-feed layout; render() cancels
     * the previous one before starting another.
     */
    private Animator detailAnimator;
    /**
     * Chooses the layout and behaviour: 1 shows a countdown and a fixed reward text, 3 hides the
     * info bar and slides it in after show, 0 shows the gdt detail card. It comes from the slot
     * for tt draw feed, from the caller for ks and gdt, and stays at 0 for express and adx.
     */
    int scene;
    /**
     * Passed to DrawAdManager.preloadDrawAdWf on each show callback, so a shown ad triggers a
     * preload for the same slot.
     */
    UnionAdSlot adSlot;
    /**
     * Set by each start callback and reset to 0 by each pause callback; the pause report sends the
     * time between the two, so starting at 10000 and pausing at 14200 reports 4200.
     */
    long playStartTime = 0;
    /**
     * Milliseconds left on the scene-1 countdown. Start callbacks set it to adInfo.duration, each
     * tick takes off 1000, and resume callbacks build a new timer from what is left.
     */
    long remainingTime;
    /**
     * Every path that creates a timer first cancels and drops the old one, so one countdown runs
     * at a time. Pause cancels it but keeps the reference, and the next resume or start replaces
     * it.
     */
    CountDownTimer countDownTimer;
    /**
     * Runs the detail animation's delayed steps, so release() can drop them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holder for the tt draw-feed layout used outside scenes 1 to 3; render() and the close button
     * work on it, so it must exist before render() runs.
     */
    DrawVideoAdViewHolder drawHolder;
    /**
     * Holder for the tt draw-feed layout used in scenes 1 to 3; the countdown ticks and the
     * slide-in read it.
     */
    TTDrawVideoAdViewHolder ttHolder;
    /**
     * Wraps the view returned by the ks SDK. It is created only when setInteractionListener gets a
     * non-null listener, and the ks countdown ticks write into it.
     */
    KSDrawVideoAdViewHolder ksHolder;
    /**
     * Set by createGdtView and read later by the countdown ticks, the status-change labels and the
     * slide-in, all of which run after the view has been built.
     */
    private GDTDrawVideoAdViewHolder gdtHolder;

    /**
     * tt draw-feed constructor; it reads the scene from adSlot, so adSlot must not be null here.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo info, UnionAdSlot adSlot) {
        source = "tt";
        ttDrawFeedAd = ad;
        adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * tt express constructor; scene keeps its default of 0, which no express path reads.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo info, UnionAdSlot adSlot) {
        source = "tt";
        ttExpressAd = ad;
        adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks constructor; scene is taken from the argument, not from adSlot, and decides whether the
     * countdown runs.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ad, AdInfo info, int scene, UnionAdSlot adSlot) {
        source = "ks";
        ksDrawAd = ad;
        adInfo = info;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx constructor; scene stays 0 because the adx paths never read it.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo info, UnionAdSlot adSlot) {
        source = "adx";
        adxDrawAd = ad;
        adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt constructor; the passed scene picks the layout variant in createGdtView.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData ad, AdInfo info, int scene, UnionAdSlot adSlot) {
        source = "gdt";
        gdtAdData = ad;
        adInfo = info;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Inflates the gdt layout, fills it according to scene, binds it to the ad data with its click
     * and creative view lists, then attaches the media and event listeners. Returns null when
     * there is no ad data, otherwise the built view.
     */
    private View createGdtView(NativeUnifiedADData nad) {
        if (nad == null) {
            return null;
        }
        // The inflation context comes from AdUnionTool; the download dialog and the Glide loads
        // below use the same context.
        Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        // The holder is kept in a field so that later callbacks (countdown ticks, status labels,
        // slide-in) can reach the same views.
        gdtHolder = new GDTDrawVideoAdViewHolder(view);
        // A failure while filling or binding the views is only logged; the view is still returned,
        // and the media and event listeners below are still attached.
        try {
            // In scene 3 the info bar starts hidden; slideInAdInfo reveals it after the exposure
            // callback.
            if (this.scene == 3) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the info bar with a fixed reward text. The countdown label is visible
            // only with a positive duration: 15000 shows it, 0 hides it.
            if (scene == 1) {
                gdtHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.duration > 0) {
                    gdtHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                // Outside scene 1 the countdown label stays hidden and the description shows the
                // ad title.
                gdtHolder.ad_video_time.setVisibility(View.GONE);
                gdtHolder.tv_ad_desc.setText(nad.getTitle());
            }
            // Views in clickViews trigger the SDK click; views in creativeViews are passed to
            // bindAdToView separately. Both lists are filled per scene below.
            List<View> clickViews = new ArrayList<View>();
            List<View> creativeViews = new ArrayList<View>();
            // Scene 0 replaces the info bar with the detail card: app name, title, action label
            // and icon, with the action text as the click view.
            if (scene == 0) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
                gdtHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The app name comes from the ad's MIIT info and falls back to adInfo.appName when
                // that info is missing or its name is empty.
                String appName = nad.getAppMiitInfo() != null ? nad.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtHolder.tv_app_name.setText(appName);
                gdtHolder.tv_app_desc.setText(nad.getTitle());
                gdtHolder.tv_video_ad_action.setText(nad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtHolder.iv_app_icon);
                clickViews.add(gdtHolder.tv_video_ad_action);
                Glide.with(context).load(nad.getIconUrl()).into(gdtHolder.iv_app_icon);
                // The close button only hides the card; the ad stays bound and its click views
                // stay registered.
                gdtHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // In every scene except 0, the title row and action label are filled instead, and
                // the icon URL is copied into adInfo, which the download dialog below receives.
                gdtHolder.ad_title.setText(nad.getTitle());
                gdtHolder.ad_action.setText(nad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                this.adInfo.iconUrl = nad.getIconUrl();
                // For a non-app ad the title row is a creative view. For an app ad it is not given
                // to the SDK at all; a tap on it opens the confirmation dialog instead.
                if (!nad.isAppAd()) {
                    creativeViews.add(gdtHolder.layoutTitle);
                } else {
                    gdtHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is built on every title tap. Choosing download performs a
                            // click on layoutAction, a registered click view, so the SDK handles
                            // the download as if the action itself had been tapped.
                            Dialog downloadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // The title tap reaches the custom listener even when the dialog is
                            // not shown below.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nad.getAdPatternType());
                            }
                            // The dialog is shown only while the current activity exists and is
                            // neither finishing nor destroyed.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadDialog.show();
                            }
                        }
                    });
                }
                // The action row is registered as a click view in every scene except 0.
                clickViews.add(gdtHolder.layoutAction);
            }
            nad.bindAdToView(context, gdtHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }
        // Video callbacks and the countdown are bound only when the pattern type is 2; for any
        // other type no media view is bound and videoListener gets no events.
        if (nad.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(0x1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            // Each media callback forwards to videoListener when one is set, and the start, pause
            // and resume callbacks also drive the scene-1 countdown.
            nad.bindMediaView(gdtHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                // The loaded duration is ignored; the countdown uses adInfo.duration instead.
                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                // The error code goes to both arguments of onVideoError, and the report joins the
                // code and message as "code:message" under error type 60009.
                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventReporter.reportError(adInfo.unitId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoStart() {
                    // Recorded so the next pause can report how long the video played.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown runs only in scene 1 with a positive duration; any timer left
                    // from an earlier start is cancelled first, so a restart begins again from the
                    // full duration.
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = adInfo.duration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks every second over the whole duration. downTime / 1000 truncates,
                        // so 2999 ms left reads "2s".
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long downTime) {
                                try {
                                    // remainingTime drops by a fixed 1000 per tick, not by the
                                    // real elapsed time, so from 15000 it holds 12000 after three
                                    // ticks; resume restarts from that value.
                                    remainingTime = remainingTime - 1000;
                                    // A negative time left is shown as "0s" rather than as a
                                    // negative number of seconds.
                                    if (downTime < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(downTime / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + downTime);
                            }

                            // The timer does nothing when it runs out; the completion callback
                            // below is what sets the label to 0s.
                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                // Reports completion, tells videoListener, and forces the label to "0s", since the
                // last tick may have shown 1s.
                @Override
                public void onVideoCompleted() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtHolder.ad_video_time != null) {
                        gdtHolder.ad_video_time.setText("0s");
                    }
                }

                // Reports how long this stretch played, then clears the start time. The timer is
                // cancelled but remainingTime is kept, so a resume continues from it.
                @Override
                public void onVideoPause() {
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                // Resumes the countdown from remainingTime. Only the scene-1 start branch sets
                // that value, so in other scenes it stays 0 and no timer is created.
                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long downTime) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (downTime < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(downTime / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + downTime);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }

        // Ad lifecycle events from gdt. Exposure is the show point: listener notice, show and
        // expose reports, a preload for the slot, and the scene-3 slide-in.
        nad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportAdShow(adInfo);
                AdEventReporter.reportAdExpose(adInfo);
                // Each exposure requests a preload, so every ad shown in this slot prepares the
                // next one.
                DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                slideInAdInfo(gdtHolder != null ? gdtHolder.adInfoContainer : null);
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            // A gdt ad error reaches the listener as a render failure with a null view.
            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Keeps the action labels in step with the app's download state. A non-app ad always
            // reads as landing, and each app status code maps to one label on both action texts; a
            // failure, for example after release() cleared the holder, is ignored.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!nad.isAppAd()) {
                        gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (nad.getAppStatus()) {
                        case 0:
                        case 32:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            // The label joins the progress figure into the text, so progress 37
                            // reads with 37%.
                            gdtHolder.ad_action.setText("下载" + nad.getProgress() + "%");
                            gdtHolder.tv_video_ad_action.setText("下载" + nad.getProgress() + "%");
                            break;
                        case 8:
                            gdtHolder.ad_action.setText("安装");
                            gdtHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtHolder.ad_action.setText("下载失败，重新下载");
                            gdtHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        // Any status code not listed falls back to the landing label.
                        default:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        // Returned even if binding failed above; the caller stores it as adView.
        return view;
    }

    /**
     * In scene 3, slides the ad info bar up into view a few seconds after the ad is shown.
     */
    private void slideInAdInfo(final RelativeLayout slideLayout) {
        // No layout, nothing to animate.
        if (slideLayout == null) {
            return;
        }
        try {
            // Only scene 3 animates; other scenes leave the bar as they set it. These steps are
            // posted on the view itself, not on the shared handler.
            if (this.scene == 3) {
                slideLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (slideLayout != null) {
                            // Moves from one full bar height below its place (1.0 of its own
                            // height) up to its place. With the 3000 ms and 500 ms delays and the
                            // 400 ms run, the bar arrives about 3900 ms after the show.
                            final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f);
                            translateAnimation.setDuration(400);
                            slideLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Made visible in the same step that starts the animation, so
                                    // the bar never shows in its final place before sliding.
                                    slideLayout.setVisibility(View.VISIBLE);
                                    slideLayout.startAnimation(translateAnimation);
                                }
                            }, 500);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Destroys only the gdt and tt draw-feed ads; the other backends are destroyed or dropped by
     * release().
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age of the ad in whole seconds as text; integer division truncates, so 125400 ms reads
        // "125".
        return "" + (System.currentTimeMillis() - this.createTime) / 1000;

    }

    @Override
    public String getCpm() {
        // "0" when there is no ad info.
        return adInfo != null ? adInfo.cpm : "0";
    }

    /**
     * adx and ks ask their SDK for the view on every call, express returns the SDK's rendered
     * view, and tt draw feed and gdt return adView, which is null until setInteractionListener has
     * built it.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return adView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return adView;
        }
        return null;
    }

    /**
     * adx takes the id from its SDK; the other backends read adInfo.id. Returns "" when no branch
     * matches, including when adInfo is null.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * -1 marks a missing adInfo.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        // Same lookup order as getId: adx asks its SDK, the rest read adInfo.title, and "" is the
        // fallback.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * Returns seconds. adInfo.duration is in milliseconds, so 15000 becomes 15.0; the adx value is
     * returned as its SDK gives it.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return (double) adInfo.duration / 1000;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return (double) adInfo.duration / 1000;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return (double) adInfo.duration / 1000;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        // "" when there is no ad info.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Valid while younger than adInfo.validTime in milliseconds, or 1200000 ms (20 minutes)
        // when that is missing or not positive; an ad created 10 minutes ago with validTime 0 is
        // still valid.
        return System.currentTimeMillis() - createTime < (adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 1200000L);
    }

    /**
     * Cancels this ad's countdown and the detail animation with its pending steps, and clears all
     * listeners. Later SDK callbacks then find null listeners and only report events.
     */
    @Override
    public void release() {
        // adx is destroyed and dropped, tt draw feed and ks are only dropped, and express is
        // destroyed but its reference is kept.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // Clearing the holders and adView means getDrawView returns null for tt draw feed and gdt
        // after this point.
        drawHolder = null;
        gdtHolder = null;
        adView = null;
        // Listeners are removed before cancel because cancelling a started Animator also calls
        // onAnimationEnd, which would show the detail card and touch drawHolder, already null
        // here.
        if (detailAnimator != null) {
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Drops the delayed button steps queued by the detail animation; the scene-3 slide-in
        // steps were posted on the layout, not here.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            // Stops further ticks, which would otherwise keep writing into the views this ad is
            // leaving.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.interactionListener = null;
        this.videoListener = null;
        this.customItemClickListener = null;
    }

    /**
     * adx starts its video on the main thread; tt draw feed outside scenes 1 to 3 resets and
     * replays the detail animation. Every other case does nothing.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Posted rather than run directly, so startVideo runs on the main looper whatever
            // thread render() was called from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 use the layout without a detail card, so there is nothing to animate.
            if (scene == 1 || scene == 2 || scene == 3) {
                return;
            }
            // Cancelling fires the old animator's end listener, which shows the card; the resets
            // below run after it, so the card ends up hidden again.
            if (detailAnimator != null) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // drawHolder is created only by setInteractionListener for these scenes, so render()
            // has to come after that call.
            drawHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawHolder.rl_ad_detail_card.setVisibility(View.GONE);
            // Parks the card 1000 px to the left; the end listener and the close button slide it
            // between -1000 and 0.
            drawHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawHolder.rl_ad_detail_card.clearAnimation();
            drawHolder.ll_ad_detail.setTranslationX(0);
            drawHolder.ll_ad_detail.clearAnimation();
            drawHolder.btn_video_ad_action.setSelected(false);
            // Loaded from the animator resource through the AdTool context each time render()
            // runs, so each call gets a fresh animator.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(drawHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Measured from the animation start, the action button appears after 3000 ms
                    // and is selected after 5000 ms. These steps are not cancelled with the
                    // animator, only by release().
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                // Runs at the natural end and also when the animator is cancelled: the card is
                // shown and slides from -1000 to 0 over 300 ms.
                @Override
                public void onAnimationEnd(Animator animation) {
                    drawHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    drawHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Starting fires onAnimationStart first, which queues the two delayed button steps.
            detailAnimator.start();
        }
    }

    /**
     * Only gdt needs an explicit resume; the other backends are not told.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }

    }

    /**
     * Replaces the metadata that later reports, the download dialog and the installer read;
     * callbacks already bound pick up the new object because they read the field.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.customItemClickListener = listener;
    }

    /**
     * Only the first listener is kept; while one is set, later calls return at once and the view
     * is not rebuilt. After release() clears it, a new call builds everything again.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // For adx only render success is forwarded; the other adx callbacks are empty, so clicks
        // and shows are not reported from here.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int errCode) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });
            // Render success arrives through the callback above once the adx SDK finishes.
            adxDrawAd.render();
            return;
        }
        // The tt draw-feed view is built synchronously and success is reported at the end with
        // zero width and height.
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            View view = null;
            // Scenes 1 to 3 use the info-bar layout with a countdown and slide-in; every other
            // scene uses the layout with the detail card and the animated action button.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttHolder = new TTDrawVideoAdViewHolder(view);
                    // Scene 3 hides the info bar until slideInAdInfo reveals it after the show
                    // callback.
                    if (scene == 3) {
                        ttHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttHolder.video_layout.setVisibility(View.VISIBLE);
                    // The SDK's video view, placed into video_layout at the end of this branch.
                    View ttView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttHolder.img_thumb);
                    }
                    ttHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 gets the download label and the dialog flow below; every
                    // other type gets the landing label.
                    ttHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the fixed reward text and, with a positive duration, the
                    // countdown label; scenes 2 and 3 hide the label and show the ad title.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.duration > 0) {
                            ttHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttHolder.ad_video_time.setVisibility(View.GONE);
                        ttHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }
                    // The whole container and the action row are always click views; the title row
                    // is one only when the type is not 4.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(ttHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<View>();
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickViews.add(ttHolder.layoutTitle);
                    } else {
                        // For type 4 the title row opens the download confirmation dialog instead
                        // of going straight to the SDK.
                        ttHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                Dialog downloadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        // Performs a click on layoutAction, a registered click
                                        // view, so the SDK starts its own download handling.
                                        ttHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);
                                // The title tap reaches the custom listener even when the dialog
                                // is not shown below.
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                                }
                                // Shown only while the current activity exists and is neither
                                // finishing nor destroyed.
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    downloadDialog.show();
                                }
                            }
                        });
                    }
                    clickViews.add(ttHolder.layoutAction);
                    // creativeViews is empty here; onAdClicked is left empty, so only
                    // onAdCreativeClick reports the click and notifies the listener.
                    ttDrawFeedAd.registerViewForInteraction(ttHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            AdEventReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        // The show point for this layout: listener notice, show and expose
                        // reports, a preload for the slot, then the scene-3 slide-in.
                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.reportAdShow(adInfo);
                            AdEventReporter.reportAdExpose(adInfo);
                            DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                            slideInAdInfo(ttHolder != null ? ttHolder.adInfoContainer : null);
                        }
                    });
                    // Forwards video events to videoListener and drives the scene-1 countdown on
                    // start, pause and resume.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            // Reports the error as "errorCode:extraCode" under error type 60009.
                            AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Starts the countdown from the full duration only in scene 1 with a
                            // positive duration, after cancelling any timer left from before.
                            if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                remainingTime = adInfo.duration;
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long downTime) {
                                        try {
                                            // A fixed 1000 per tick, so remainingTime tracks whole
                                            // ticks; from 15000, three ticks leave 12000 for a
                                            // later resume.
                                            remainingTime = remainingTime - 1000;
                                            if (downTime < 0) {
                                                ttHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttHolder.ad_video_time.setText(downTime / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Resumes the scene-1 countdown from what the pause left, as ks does.
                            if (scene == 1 && adInfo != null && remainingTime > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long downTime) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (downTime < 0) {
                                                ttHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttHolder.ad_video_time.setText(downTime / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            // Reports elapsed play time since the last start, then zeroes the
                            // start. The timer is cancelled but kept, and remainingTime is left
                            // for the resume above.
                            AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            AdEventReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        // Progress values are passed through unchanged.
                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });
                    // Downloads are tracked only for type 4. Each flag belongs to this listener
                    // object, so start and finish are reported once each even if the SDK repeats
                    // those callbacks.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported;
                            private boolean finishReported;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String url = adInfo.downloadUrl;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                        // Installs from adInfo.downloadUrl, not from the file name
                                        // the SDK passes in, and only when adInfo is present.
                                        ApkInstaller.install(url, adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                    // Cleared first so the container holds only the SDK's video view.
                    ttHolder.video_layout.removeAllViews();
                    ttHolder.video_layout.addView(ttView);
                }
            } else {
                // Detail-card layout: icons, cover, title and description, a logo appended to the
                // description, a progress bar, and a close button that swaps the card back for the
                // detail panel.
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawHolder = new DrawVideoAdViewHolder(view);
                    drawHolder.video_layout.setVisibility(View.VISIBLE);
                    View ttView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Uses the icon URL when there is one, otherwise the SDK's ad-logo bitmap for
                    // both the head and the app icon.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawHolder.iv_app_icon);
                    } else {
                        drawHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawHolder.img_thumb);
                    }
                    drawHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());

                    // Sized 28 by 16 dp; at density 3 that is 84 by 48 px through dpToPx.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(" ad");
                    // The span covers characters 1 to 3, the "ad" text, so the logo replaces those
                    // letters and the leading space stays as a gap after the description.
                    spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawHolder.tv_desc.append(spannableString);

                    drawHolder.video_layout.removeAllViews();
                    drawHolder.video_layout.addView(ttView);

                    // The SDK duration is in seconds and the bar counts milliseconds, so 15.5
                    // becomes 15500.
                    drawHolder.pb_ad.setMax((int) (ttDrawFeedAd.getVideoDuration() * 1000));

                    drawHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Slides the card 1000 px left over 300 ms; the end handler then
                            // brings the detail panel back to 0.
                            drawHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Brings the panel back only if the card really
                                            // reached -1000, so a slide interrupted elsewhere does
                                            // not move it.
                                            if (drawHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                                drawHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .start();
                        }
                    });

                    drawHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, " >" is appended to both
                    // action texts.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }
                    // The container, the animated button and the card's action text are all click
                    // views; the title row gets no special dialog in this layout.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(drawHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<View>();
                    clickViews.add(drawHolder.btn_video_ad_action);
                    clickViews.add(drawHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(drawHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            AdEventReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        // Reports the show and requests the preload; this layout has no slide-in,
                        // since the card is animated by render().
                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.reportAdShow(adInfo);
                            AdEventReporter.reportAdExpose(adInfo);
                            DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });
                    // Same forwarding as the other layout, but with no countdown.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            AdEventReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });
                    // Same once-only reporting and install on finish as the other layout, for type
                    // 4 only.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported;
                            private boolean finishReported;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String url = adInfo.downloadUrl;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                        ApkInstaller.install(url, adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            }
            // Stored so getDrawView can return it; the listener then gets success synchronously
            // with zero sizes.
            adView = view;
            interactionListener.onRenderSuccess(adView, 0, 0);
            return;
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // createGdtView returns the view even when binding failed partway, and success is
            // reported right after it.
            adView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(adView, 0, 0);
            return;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Listeners are attached before render(), so the SDK's asynchronous render result
            // reaches the listener through onRenderSuccess or onRenderFail below.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                // Forwards the SDK's view and type, then reports and preloads as the other
                // backends do on show.
                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportAdShow(adInfo);
                    AdEventReporter.reportAdExpose(adInfo);
                    DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    // Reports the error as "errorCode:extraCode" under error type 60009.
                    AdEventReporter.reportError(adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    // Elapsed time since the last start, then the start is zeroed; no countdown
                    // runs for express.
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }
            });
            // Download tracking for type 4 only, with once-only start and finish reports and an
            // install from adInfo.downloadUrl.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported;
                    private boolean finishReported;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventReporter.reportDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdEventReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String url = adInfo.downloadUrl;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + url);
                                ApkInstaller.install(url, adInfo);
                            }
                            finishReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Starts the SDK's asynchronous render; the result arrives through the listener set
            // above.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // The ks view is fetched with the current activity and reported at once, before the
            // SDK listener is set. The width is the screen width in dp and the height comes from
            // UIUtils.getHeight.
            View view = null;
            // With a null listener no view is fetched and ksHolder stays null, so countdown ticks
            // cannot update a label.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                view = ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
                ksHolder = new KSDrawVideoAdViewHolder(view);
                listener.onRenderSuccess(view, width, height);
            }
            // The show, click and video callbacks mirror the other backends; start, pause and
            // resume drive the scene-1 countdown through ksHolder.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                /**
                 * 广告展示
                 */
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportAdShow(adInfo);
                    AdEventReporter.reportAdExpose(adInfo);
                    DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                /**
                 * 播放开始
                 */
                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Countdown from the full duration only in scene 1 with a positive duration,
                    // after cancelling any earlier timer.
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = adInfo.duration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long downTime) {
                                try {
                                    // A fixed 1000 per tick, so a later resume continues from what
                                    // the ticks have used up.
                                    remainingTime = remainingTime - 1000;
                                    if (downTime < 0) {
                                        ksHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksHolder.ad_video_time.setText(downTime / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + downTime);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                /**
                 * 暂停
                 */
                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    // Cancelled but kept, so the resume callback cancels it again before building
                    // its replacement.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                /**
                 * 恢复播放
                 */
                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resumes only in scene 1 and only while time is left.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long downTime) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (downTime < 0) {
                                        ksHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksHolder.ad_video_time.setText(downTime / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + downTime);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                /**
                 * 播放完成
                 */
                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                /**
                 * 播放失败
                 */
                @Override
                public void onVideoPlayError() {
                    // The callback carries no error details, so a fixed code pair is passed on and
                    // reported as "403:403".
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.reportError(adInfo.unitId, "ks", 60009, 403 + ":" + 403);
                }
            });
        }
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        // Bound callbacks read this field when they fire, so setting it later still takes effect.
        this.videoListener = listener;
    }

    @Override
    public String source() {
        // The source recorded in the ad info, or null without it; unlike getSource, which returns
        // the backend tag chosen by the constructor.
        return adInfo != null ? adInfo.source : null;
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 28 dp at density 2.625 is 73.5,
        // which becomes 74.
        return (int) (dpValue * scale + 0.5f);
    }

}
