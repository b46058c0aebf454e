/*
 * Connects the game's JavaScript layer to Android services through static entry points. The entry
 * points read manifest meta-data and package version, forward ad show and close requests to
 * `_xfxsdk.plugin`, share or save images, and open URLs and an embedded WebView. The `native*`
 * methods send results back by evaluating script strings on the Cocos2d-x GL thread. All state
 * lives in static fields of `_xfxsdk` and `xfxsdk` (`main_activity`, `plugin`, `webView`,
 * `webViewLayout`, `channel`, the reward callbacks), so most methods need `_xfxsdk.main_activity`
 * set before they run. UI work is posted to the activity's UI thread and script evaluation to the
 * GL thread, and any value placed inside a script literal goes through `escapeJs` first.
 */
package org.renvora.sdk.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.privacy.PrivacyPolicyActivity;
import org.renvora.sdk.xfxsdk;

public class SdkHelper {
    /**
     * Log tag shared by almost every log call here; it is public and not final, so other code can
     * read or reassign it.
     */
    public static String TAG = "xfxsdk";

    /**
     * Reads a value from the application's meta-data through the given context instead of the
     * shared activity, so it does not depend on `_xfxsdk.main_activity`. The result stays "" only
     * when the package lookup throws; for a missing key, `Bundle.getString` returns null, so
     * callers can get null.
     */
    public static String getMetaDataWithApplication(Context context, String key) {
        String value = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same meta-data lookup, done through `_xfxsdk.main_activity` and logging "key,value". The ad
     * methods below use it to resolve default placement ids.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            PackageManager pm = _xfxsdk.main_activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString(key);
            Log.v(SdkHelper.TAG, key + "," + value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the "pf" meta-data entry, with the same "" fallback when the package lookup fails.
     */
    public static String JS_getPF() {
        String pf = "";
        try {
            PackageManager pm = _xfxsdk.main_activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            pf = info.metaData.getString("pf");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pf;
    }

    /**
     * Delegates to `JS_getUniqueId`, so both methods return the same `ANDROID_ID` string.
     */
    public static String JS_getAndroidId() {
        return JS_getUniqueId();
    }

    /**
     * Returns the "adsupport" meta-data entry, with the same fallback rules as `JS_getPF`.
     */
    public static String JS_getAdSupport() {
        String adSupport = "";
        try {
            PackageManager pm = _xfxsdk.main_activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(_xfxsdk.main_activity.getPackageName(), PackageManager.GET_META_DATA);
            adSupport = info.metaData.getString("adsupport");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return adSupport;
    }

    /**
     * Returns 0 only when the package lookup throws.
     */
    public static int JS_getVersionCode() {
        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            Context context = _xfxsdk.main_activity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);
            // From API 28, `getLongVersionCode` packs versionCodeMajor into the upper 32 bits; the
            // int cast keeps only the lower 32 bits, which equal the plain versionCode. Earlier
            // releases read the int field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Returns the `versionName` of this package, or "" when the lookup throws.
     */
    public static String JS_getVersionName() {
        String versionName = "";
        PackageInfo packageInfo = null;
        try {
            Context context = _xfxsdk.main_activity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(_xfxsdk.main_activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * All show methods follow one pattern: they do nothing while no plugin is installed, and an
     * empty `pos` is replaced by a meta-data default. For example, `JS_showReward("")` shows at
     * the id stored under "_rewardPosId". `pos` must not be null, because `equals` is called on
     * it.
     */
    public static void JS_showReward(String pos) {
        Log.v(TAG, "显示激励广告");
        if (_xfxsdk.plugin == null)
            return;
        if (pos.equals(""))
            pos = getMetaData("_rewardPosId");
        _xfxsdk.plugin.showReward(pos);
    }

    /**
     * Same pattern as `JS_showReward`, using the "_nativePosId" default and passing false as the
     * plugin's second argument.
     */
    public static void JS_showNative(String pos)
    {
        Log.v(TAG, "显示原生广告");
        if (_xfxsdk.plugin == null)
            return;
        if (pos.equals(""))
            pos = getMetaData("_nativePosId");
        _xfxsdk.plugin.showNative(pos, false);
    }

    /**
     * Same pattern, using the "_bannerPosId" default and passing false as the plugin's second
     * argument.
     */
    public static void JS_showBanner(String pos)
    {
        Log.v(TAG, "显示Banner广告");
        if (_xfxsdk.plugin == null)
            return;
        if (pos.equals(""))
            pos = getMetaData("_bannerPosId");
        _xfxsdk.plugin.showBanner(pos, false);
    }

    /**
     * Forwards the close request only when a plugin exists; otherwise it only logs.
     */
    public static void JS_closeNative()
    {
        Log.v(TAG, "关闭原生广告");
        if (_xfxsdk.plugin == null)
            return;
        _xfxsdk.plugin.closeNative();
    }

    // 关闭banner
    public static void JS_closeBanner()
    {
        Log.v(TAG, "关闭banner");
        if (_xfxsdk.plugin == null)
            return;
        _xfxsdk.plugin.closeBanner();
    }

    /**
     * Same pattern, using the "_interstitialPosId" default.
     */
    public static void JS_showInterstitial(String pos)
    {
        Log.v(TAG, "显示插屏");
        if (_xfxsdk.plugin == null)
            return;
        if (pos.equals(""))
            pos = getMetaData("_interstitialPosId");
        _xfxsdk.plugin.showInterstitial(pos);
    }

    /**
     * Same pattern, using the "_screenVideoPosId" default, and forwards to `showAllScreenVideo`.
     */
    public static void JS_showScreenVideo(String pos)
    {
        Log.v(TAG, "显示全屏视频");
        if (_xfxsdk.plugin == null)
            return;
        if (pos.equals(""))
            pos = getMetaData("_screenVideoPosId");
        _xfxsdk.plugin.showAllScreenVideo(pos);
    }

    /**
     * Only logs the plugin name; no login call is made here.
     */
    public static void JS_login(String plugin)
    {
        Log.v(TAG, "Login === plugin " + plugin);
    }

    /**
     * Starts `PrivacyPolicyActivity` from the context returned by `xfxsdk.getContext()`, not from
     * `_xfxsdk.main_activity`.
     */
    public static void JS_openPrivacy()
    {
        Intent intent = new Intent(xfxsdk.getContext(), PrivacyPolicyActivity.class);
        xfxsdk.getContext().startActivity(intent);
    }

    /**
     * Offers the image at `path` to other apps through an `ACTION_SEND` chooser with the title
     * "分享到".
     */
    public static void JS_shareImage(String path) {
        File sharefile = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(_xfxsdk.main_activity, _xfxsdk.main_activity.getPackageName() + ".fileprovider", sharefile);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharefile));
        }

        intent.setType("image/*");

        //自定义选择框的标题
        Intent chooserIntent = Intent.createChooser(intent, "分享到");

        // The check runs on the inner send intent; if no app can take it, nothing starts and no
        // error is reported.
        if (intent.resolveActivity(_xfxsdk.main_activity.getPackageManager()) != null) {
            _xfxsdk.main_activity.startActivity(chooserIntent);
        }
    }

    // 保存截图到相册中
    public static void JS_saveToAlbum(String path, String fname) {
        // `path` is a directory and `fname` a file inside it; both are logged before use.
        Log.v(TAG, path);
        Log.v(TAG, fname);

        File file = new File(path, fname);

        String fpath = file.getAbsolutePath();

        try {
            // Copies the image into the media store with `fname` as its title.
            // `FileNotFoundException` is only printed, and the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(_xfxsdk.main_activity.getContentResolver(), fpath, fname, null);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the original file as well, so gallery apps can see it at
        // its own location.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        _xfxsdk.main_activity.sendBroadcast(intent);
    }

    /**
     * Reads `ANDROID_ID` through the activity's content resolver and logs it before returning it.
     */
    public static String JS_getUniqueId() {
        String androidID = Settings.System.getString(_xfxsdk.main_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.v(TAG, androidID);
        return androidID;
    }

    /**
     * Opens the URL in whatever app handles `ACTION_VIEW`, posting to the UI thread. If no app
     * handles the scheme, `startActivity` throws `ActivityNotFoundException` there.
     */
    public static void JS_skip(String url) {
        Log.v(TAG, url);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        ((Activity) _xfxsdk.main_activity).runOnUiThread(new Runnable() {
            public void run() {
                _xfxsdk.main_activity.startActivity(intent);
            }
        });
    }

    /**
     * Runs on the UI thread because a WebView must be created and used on that thread. A WebView
     * is created only when none exists, so a second call while one is open is ignored, including
     * its URL. Banner and native ads are closed first. JavaScript, DOM storage, database and file
     * access are on, while cross-origin access from file URLs stays off.
     */
    public static void JS_openWebView(String url) {
        ((Activity) _xfxsdk.main_activity).runOnUiThread(new Runnable() {
            public void run() {
                if (_xfxsdk.webView == null) {
                    JS_closeBanner();
                    JS_closeNative();
                    _xfxsdk.webView = new WebView((GameActivity)_xfxsdk.main_activity);
                    _xfxsdk.webView.setWebViewClient(new WebViewClient());
                    _xfxsdk.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    _xfxsdk.webView.getSettings().setDomStorageEnabled(true);
                    _xfxsdk.webView.getSettings().setDatabaseEnabled(true);
                    _xfxsdk.webView.getSettings().setAllowFileAccess(true);
                    _xfxsdk.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    _xfxsdk.webView.getSettings().setJavaScriptEnabled(true);
                    _xfxsdk.webView.getSettings().setAllowFileAccessFromFileURLs(false);

                    // `webViewLayout` must already be set; the view is attached before the load
                    // starts. `JsHelper` is exposed to the page as `window.JsHelper`.
                    _xfxsdk.webViewLayout.addView(_xfxsdk.webView);
                    _xfxsdk.webView.addJavascriptInterface(new JsHelper(), "JsHelper");
                    Log.v(SdkHelper.TAG, "加载web : " + url);
                    _xfxsdk.webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Forwards straight to `xfxsdk.auth()`.
     */
    public static void JS_auth() {
        xfxsdk.auth();
    }

    /**
     * Ads are closed on the calling thread, while removing, destroying and nulling the WebView
     * happen on the UI thread. Setting the field to null lets `JS_openWebView` build a new one
     * next time, and the null check makes repeated calls harmless.
     */
    public static void JS_closeWebView() {
        Log.v(TAG, "关闭webview");
        JS_closeBanner();
        JS_closeNative();
        ((Activity) _xfxsdk.main_activity).runOnUiThread(new Runnable() {
            public void run() {
                if (_xfxsdk.webView != null) {
                    _xfxsdk.webViewLayout.removeView(_xfxsdk.webView);
                    _xfxsdk.webView.destroy();
                    _xfxsdk.webView = null;
                }
            }
        });
    }

    /**
     * Parses `paramsJsonStr` as a JSON object and copies each top-level key into a map. Malformed
     * JSON is caught and only printed. Java is case-sensitive, so this method and `JS_PostEvent`
     * below are two separate methods.
     */
    public static void JS_postEvent(String eventName, String paramsJsonStr) {
        Log.v("XFXGame_MKHelper", "JS_postEvent");

        try {
            JSONObject jsonObject = new JSONObject(paramsJsonStr);
            Map<String, Object> infos = new HashMap<String, Object>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                infos.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the raw params string to the channel when one is set; otherwise the event name is
     * only logged.
     */
    public static void JS_PostEvent(String eventName, String params) {
        Log.v(TAG, eventName);
        if (_xfxsdk.channel != null)
            _xfxsdk.channel.postEvent(eventName, params);
    }

    // Escapes a value so it can sit inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null is returned as null, so callers that concatenate it get the text null inside the
        // quotes, producing `'null'` in the script.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first; if this ran later, the backslashes added before quotes
        // and line breaks would be doubled again. For example, `it's` becomes `it\'s`, and a real
        // line break becomes the two characters `\n`. Double quotes are left alone because the
        // literals are single-quoted.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Hands the login data to `mk.Sdk.loginCallback` on the GL thread, where
     * `Cocos2dxJavascriptJavaBridge.evalString` is posted throughout this class.
     */
    public static void nativeLoginCallback(final String data) {
        Log.v(TAG, "登录"+data);
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Sdk.loginCallback('" + escapeJs(data) + "')");
            }
        });
    }

    /**
     * Fixed notification without arguments, sent to `mk.Ad.jniCreateRewardAdSuccess`.
     */
    public static void nativeCreateRewardAdSuccess() {
        Log.v(TAG, "广告创建成功");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniCreateRewardAdSuccess()");
            }
        });
    }

    /**
     * Fixed notification without arguments, sent to `mk.Ad.jniLoadRewardVideoAdSuccess`.
     */
    public static void nativeLoadRewardAdSuccess() {
        Log.v(TAG, "广告加载成功");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdSuccess()");
            }
        });
    }

    /**
     * Sends the escaped message to `mk.Ad.jniRewardVideoAdError`.
     */
    public static void nativeRewardVideoAdError(final String message) {
        Log.v(TAG, message);
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardVideoAdError('" + escapeJs(message) + "')");
            }
        });
    }

    /**
     * `error` is only logged; the script receives just the escaped `origin` value.
     */
    public static void nativeLoadRewardAdError(final String error, final String origin) {
        Log.v(TAG, "广告加载失败 = " + error);

        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdError('" + escapeJs(origin) + "')");
            }
        });
    }

    /**
     * A registered `xfxsdk.rewardFailCallback` takes priority over the script and runs on the UI
     * thread. The field is checked again inside the runnable because it can change between posting
     * and running, and it is not cleared here. With no callback, the script gets
     * `mk.Ad.jniRewardAdClose()`.
     */
    public static void nativeCloseRewardAd() {
        Log.v(TAG, "关闭广告");
        if (xfxsdk.rewardFailCallback != null) {
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (xfxsdk.rewardFailCallback != null)
                        xfxsdk.rewardFailCallback.run();
                }
            });
        }
        else {
            ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardAdClose()");
                }
            });
        }
    }

    /**
     * Dispatch has three outcomes. A Java success callback runs on the UI thread. Otherwise, on
     * the GL thread, an open WebView gets the reward through the page's `window.jsRewardCallback`,
     * and with no WebView the game gets `xfx.GAd.jniRewardAdVerify()`.
     */
    public static void nativeVerifyRewardAd() {
        Log.v(TAG, "奖励广告");
        if (xfxsdk.rewardSuccessCallback != null) {
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (xfxsdk.rewardSuccessCallback != null)
                        xfxsdk.rewardSuccessCallback.run();
                }
            });
        }
        else {
            ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The field is copied into a local so the posted runnable keeps a stable
                    // reference even if `JS_closeWebView` later sets the field to null.
                    final WebView webView = _xfxsdk.webView;
                    if (webView != null) {
                        Log.v(SdkHelper.TAG, "当前网页状态");
                        // `webView.post` moves `evaluateJavascript` onto the UI thread, since it
                        // is called here from the GL thread; the returned value is ignored.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("javascript:window.jsRewardCallback()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {

                                    }
                                });
                            }
                        });
                    }
                    else {
                        Log.v(SdkHelper.TAG, "当前原生状态");
                        Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniRewardAdVerify()");
                    }
                }
            });
        }
    }

    /**
     * Passes the escaped `title` and `image` as two single-quoted arguments to
     * `xfx.GAd.jniShowNativeAd`.
     */
    public static void nativeShowNativeAd(final String title, final String image) {
        Log.v(TAG, "显示原生广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniShowNativeAd('" + escapeJs(title) + "', '" + escapeJs(image) + "')");
            }
        });
    }

    /**
     * Same as `nativeShowNativeAd`, but targets `xfx.GAd.jniShowNativeBottomAd`.
     */
    public static void nativeShowNativeBottomAd(final String title, final String image) {
        Log.v(TAG, "显示原生广告");
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GAd.jniShowNativeBottomAd('" + escapeJs(title) + "', '" + escapeJs(image) + "')");
            }
        });
    }

    /**
     * Sends the escaped message to `mk.Ad.jniAdError` without logging it.
     */
    public static void nativeAdError(final String msg) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniAdError('" + escapeJs(msg) + "')");
            }
        });
    }

    /**
     * Sends the escaped message to `xfx.GChannel.jniLoginSuccess` on the GL thread.
     */
    public static void nativeLoginSuccess(final String msg) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GChannel.jniLoginSuccess('" + escapeJs(msg) + "')");
            }
        });
    }

    /**
     * Sends the escaped message to `xfx.GChannel.jniLoginFail` on the GL thread.
     */
    public static void nativeLoginFail(final String msg) {
        ((Cocos2dxActivity) _xfxsdk.main_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("xfx.GChannel.jniLoginFail('" + escapeJs(msg) + "')");
            }
        });
    }
}
