/*
 * Connects the host plugin interface to TTAdSdk mediation ads. init starts the SDK, and only after
 * start succeeds does it preload a rewarded video, a feed ad and a banner. Rewarded videos are
 * kept in mRewardAd and replaced after each show. Feed and banner ads are rendered straight into
 * the bottom and banner layouts and reloaded on 30 s and 15 s timers, while the show and close
 * calls only toggle those layouts. Interstitials are not preloaded: each showInterstitial call
 * requests one and shows it when it arrives. Position ids come from app metadata, and an empty id
 * disables that format.
 */
package org.renvora.gromore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.xfxsdk;

public class Plugin extends SdkPlugin {
    TTAdNative adNativeLoader;
    /**
     * Banner currently placed in bannerLayout; it is destroyed when a newer banner loads, so only
     * one is held here.
     */
    TTNativeExpressAd mBannerAd;
    /**
     * Feed ad currently shown in the bottom layout; it is destroyed and replaced on the next
     * successful render.
     */
    TTFeedAd mFeedAd;
    /**
     * Last full-screen ad passed to _showInterstitial; the cached callback compares against it to
     * tell whether that ad was already shown.
     */
    TTFullScreenVideoAd mTTFullScreenVideoAd;
    Boolean mInterstitialAdIsLoadSuccess;
    int mInterstitialAdDelay = 3 * 1000;
    long mInterstitialAdShowTime = 0;
    long bannerTimer = 0;
    boolean isCom = false;

    /**
     * Pending banner refresh. createBanner cancels it and assigns a new Timer each time, so this
     * field holds at most one pending refresh.
     */
    Timer timer = new Timer();

    @Override
    public void init() {
        // Runs before the SDK is started, so this setup comes before every ad load triggered
        // below.
        insertNativeLayout();

        // 初始化SDK
        TTAdSdk.init(xfxsdk.getContext(),
                new TTAdConfig.Builder()
                        .appId(SdkHelper.getMetaDataWithApplication(xfxsdk.getContext(), "_appid"))
                        .useMediation(true) //使用GroMore聚合SDK
                        .build());

        // Loading must wait until start succeeds, so all three preloads are triggered only from
        // success. If start fails, nothing is loaded and no retry is scheduled here.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                createRewardAd();
                createNative();
                createBanner();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * Ready rewarded video, or null when none has loaded or the last one has already been shown.
     */
    private TTRewardVideoAd mRewardAd;

    /**
     * Preloads one rewarded video into mRewardAd. On error it calls itself again after 30 s, so a
     * failing position keeps retrying every 30 s. An empty _rewardPosId returns before any request
     * is made.
     */
    public void createRewardAd() {
        if (SdkHelper.getMetaData("_rewardPosId").equals("")) {
            return;
        }

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext());
        //创建激励广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SdkHelper.getMetaData("_rewardPosId"))
                .setOrientation(1)
                .build();
        //请求激励广告，失败时30秒后重试
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {

                Log.e(TAG, "激励广告: " + code + ", 原因：" + message);

                // Each failure gets its own Timer, which fires once and issues a fresh request
                // through createRewardAd.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        createRewardAd();
                    }
                }, 30000);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored as soon as it loads, so showReward can use it before caching finishes.
                mRewardAd = ad;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Overwrites the same field with the cached instance, so whichever callback
                // arrives last is the one kept.
                mRewardAd = ad;
            }
        });
    }

    /**
     * Ignores posId and shows the preloaded video. If none is ready, it shows a toast instead of
     * loading one on demand.
     */
    @Override
    public void showReward(String posId) {
        if (mRewardAd != null) {
            mRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Clearing the field on show stops the same video from being shown twice, and
                    // starts preloading the next one while this one plays.
                    mRewardAd = null;
                    createRewardAd();
                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // Only a valid reward notifies the host. onRewardVerify is left empty, so the
                    // reward is reported in exactly one place.
                    if (isRewardValid) {
                        SdkHelper.nativeVerifyRewardAd();
                    }
                }

                @Override
                public void onSkippedVideo() {

                }
            });
            mRewardAd.showRewardVideoAd(xfxsdk.getContext());
        } else {
            // Posted to the UI thread so the toast works whichever thread showReward is called on.
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(xfxsdk.getContext(), "广告展示失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Loads one template-rendered feed ad into the bottom layout, then calls itself again every 30
     * s whether or not the load succeeded. An empty _nativePosId ends the cycle.
     */
    private void createNative() {
        if (SdkHelper.getMetaData("_nativePosId").equals("")) {
            return;
        }

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext());
        // The extra objects are keyed options for mediated networks: muted auto-play video,
        // caching video only on Wi-Fi, video duration bounds of 1000 and 2000, and no second
        // confirmation for download ads.
        adNative.loadFeedAd(new AdSlot.Builder()
                        .setCodeId(SdkHelper.getMetaData("_nativePosId")) //广告位id
                        .setExpressViewAcceptedSize(600, 0)
                        .setAdCount(1)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option",
                                        new VideoOption.Builder().
                                                setAutoPlayPolicy(1).
                                                setAutoPlayMuted(true)
                                                .build())
                                .setExtraObject("key_baidu_cache_video_only_wifi",
                                        true) //百度cache视频策略
                                .setExtraObject("key_gdt_min_video_duration", 1000)
                                .setExtraObject("key_gdt_max_video_duration", 2000)
                                .setExtraObject("key_gdt_down_app_config_policy",
                                        DownAPPConfirmPolicy.NOConfirm)  //广点通下载类广告不弹二次确认
                                .build())
                        .build(),
                new TTAdNative.FeedAdListener() {
                    // A load failure is only logged; the retry comes from the 30 s timer below.
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {

                        // A null or empty list ends this load; the timer still fires and tries
                        // again.
                        if (list != null && list.size() > 0) {
                            Log.d(TAG, "feed load success");
                        } else {
                            Log.d(TAG, "feed load success, but list is null");
                            return;
                        }

                        //仅处理模板渲染的广告，渲染成功后放入底部布局
                        MediationNativeManager mediationManager = list.get(0).getMediationManager();
                        // Only express (template) ads are handled. Any other kind is dropped
                        // without being shown.
                        if (mediationManager != null && mediationManager.isExpress()) {//模版渲染
                            if (list.get(0) != null) {
                                list.get(0).setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                                    @Override
                                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {

                                        // The view is swapped only after render succeeds, so the
                                        // previous ad stays visible until the new one is ready.
                                        // The old ad is then destroyed and replaced.
                                        bottomLayout.removeAllViews();
                                        if (mFeedAd != null) {
                                            mFeedAd.destroy();
                                        }
                                        mFeedAd = list.get(0);
                                        bottomLayout.addView(list.get(0).getAdView());

                                    }
                                });
                                list.get(0).setVideoAdListener(new TTFeedAd.VideoAdListener() {
                                    @Override
                                    public void onVideoAdStartPlay(TTFeedAd ad) {

                                    }

                                    @Override
                                    public void onVideoAdPaused(TTFeedAd ad) {

                                    }

                                    @Override
                                    public void onVideoAdContinuePlay(TTFeedAd ad) {

                                    }

                                    @Override
                                    public void onProgressUpdate(long current, long duration) {

                                    }

                                    @Override
                                    public void onVideoLoad(TTFeedAd ad) {

                                    }

                                    @Override
                                    public void onVideoError(int errorCode, int extraCode) {

                                    }

                                    @Override
                                    public void onVideoAdComplete(TTFeedAd ad) {

                                    }
                                });
                                // Rendering is asynchronous; the result arrives in onRenderSuccess
                                // above.
                                list.get(0).render(); //调用render方法进行渲染
                            }
                        }


                    }
                });

        // Scheduled right after the request is issued, not from its callbacks. The refresh
        // therefore happens every 30 s whether the load succeeds, fails or is still pending.
        final Timer nativeTimer = new Timer();
        nativeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer cancels itself after its single run; each cycle creates a new Timer.
                nativeTimer.cancel();
                System.out.println("-------设定要指定任务 banner--------");
                createNative();
            }
        }, 30000);
    }

    /**
     * Only reveals the bottom layout, and ignores posId and align; the ad itself comes from the
     * createNative refresh cycle.
     */
    @Override
    public void showNative(String posId, Boolean align) {
        showBottomLayout();
    }

    @Override
    public void showNativeVideo(String posId, Boolean align) {
    }

    @Override
    public void showNativeImageText(String posId, Boolean align) {

    }

    /**
     * Hides the layout but does not stop the 30 s reload cycle.
     */
    @Override
    public void closeNative() {
        hideBottomLayout();
    }


    /**
     * Loads one express banner into bannerLayout and reschedules itself every 15 s through the
     * shared timer. An empty _bannerPosId returns before the cancel, so any earlier pending
     * refresh is left as it is.
     */
    public void createBanner() {
        if (SdkHelper.getMetaData("_bannerPosId").equals("")) {
            return;
        }

        // Cancelling first means a direct call and a timer-driven call never leave two refresh
        // chains running.
        timer.cancel();

        //创建TTAdNative对象,用于调用广告请求接口
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SdkHelper.getMetaData("_bannerPosId"))
                .setImageAcceptedSize(600, 257)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 120) //期望模板广告view的size
                .setAdCount(1)
                .build();
        //请求广告,对请求回调的广告作渲染处理
        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A failure is only logged; the next 15 s refresh tries again.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // The previous banner is destroyed before the new one takes its place in the
                // field.
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                mBannerAd = ads.get(0);
                mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.v(TAG, "banner clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }
                });

                // Choosing a dislike option only logs. The view stays in bannerLayout until a
                // refresh replaces it.
                mBannerAd.setDislikeCallback(xfxsdk.getContext(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.v(TAG, "banner closed");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                View bannerView = mBannerAd.getExpressAdView();
                if (bannerView != null) {
                    // Clearing first keeps at most one banner view in the layout.
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(bannerView);
                }
            }
        });

        // A new instance is needed because a cancelled java.util.Timer rejects new tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("-------设定要指定任务 banner--------");
                createBanner();
            }
        }, 15000);
    }

    /**
     * Only shows the layout; loading runs on its own 15 s cycle.
     */
    @Override
    public void showBanner(String posId, Boolean align) {
        showBannerLayout();
    }

    @Override
    public void closeBanner() {
        // Hiding does not stop the banner refresh cycle.
        hideBannerLayout();
    }


    /**
     * Attaches a listener that only logs, then shows mTTFullScreenVideoAd. The field must already
     * hold a loaded ad, which is why this is called only from the load callbacks.
     */
    public void _showInterstitial() {

        //在获取到广告后展示
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialFull onAdClose");
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");
            }
        });
        mTTFullScreenVideoAd.showFullScreenVideoAd(xfxsdk.getContext());
    }

    /**
     * Loads on demand and shows the ad from the first callback that delivers one. Nothing is kept
     * between calls, so each call makes a full request, and an error only logs.
     */
    @Override
    public void showInterstitial(String posId) {
        //请求全屏视频广告，加载后立即展示
        TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext()).loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(posId)
                        .setOrientation(1)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setVolume(0.3f)
                                .setBidNotify(true)
                                .build())
                        .build(),
                new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                        mTTFullScreenVideoAd = ad;
                        _showInterstitial();
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                        // If the load callback already delivered and showed this same instance,
                        // the identity check stops a second show. A different instance is stored
                        // and shown.
                        if (mTTFullScreenVideoAd == ad) return; // 加载时已展示
                        mTTFullScreenVideoAd = ad;
                        _showInterstitial();
                    }
                });
    }

    public void createInterstitialAd() {
    }

    /**
     * Full-screen video uses the interstitial path, so it also loads on each call.
     */
    @Override
    public void showAllScreenVideo(String posId) {
        showInterstitial(posId);
    }
}
