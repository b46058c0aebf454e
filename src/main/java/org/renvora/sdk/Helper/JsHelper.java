/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface and forwards them either
 * to native ad calls in SdkHelper or to the Cocos game's JavaScript. Calls that reach the game
 * build a cc.game.emit(...) string with each argument passed through jsEscape, and evaluate it via
 * GameActivity.runOnGLThread, because bridge methods run on a WebView background thread, not the
 * engine's GL thread. Both closeWebView variants close banner and native ads and the WebView
 * first, and only then post the event to the game.
 */
package org.renvora.sdk.Helper;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk.xfxsdk;

public class JsHelper {
    String TAG = "xfxsdk";

    // escapes a value for use inside a single-quoted JS string literal
    private static String jsEscape(String s){
        // The bare word null lands inside the quotes, so the game receives the string 'null'
        // rather than a JS null.
        if(s == null) return "null";
        // Backslashes are doubled first; escaping quotes first would double the backslashes just
        // added. Example: it's becomes it\'s. U+2028 and U+2029 are escaped because older JS
        // engines treat them as line ends inside string literals.
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @JavascriptInterface
    public void closeWebView(){
        Log.v(TAG, "[" + this.getClass().getName() + "] closeWebView");
        SdkHelper.JS_closeBanner();
        SdkHelper.JS_closeNative();
        SdkHelper.JS_closeWebView();
        ((GameActivity) xfxsdk.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('closeWebView')");
            }
        });
    }

    @JavascriptInterface
    public void closeWebView(final String data){
        Log.v(TAG, "[" + this.getClass().getName() + "] closeWebView");
        SdkHelper.JS_closeBanner();
        SdkHelper.JS_closeNative();
        SdkHelper.JS_closeWebView();
        ((GameActivity) xfxsdk.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For data a'b the evaluated script is cc.game.emit('closeWebView', 'a\'b').
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('closeWebView', '" + jsEscape(data) + "')");
            }
        });
    }

    @JavascriptInterface
    public void emit(final String msg, final String data){
        ((GameActivity) xfxsdk.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // msg is escaped too, since it becomes the quoted event name.
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('"+ jsEscape(msg) +"', '" + jsEscape(data) + "')");
            }
        });
    }

    @JavascriptInterface
    public void showNative(final String posId){
        Log.v(TAG, "[" + this.getClass().getName() + "] showNative");
        SdkHelper.JS_showNative(posId);
    }

    @JavascriptInterface
    public void closeNative(){
        Log.v(TAG, "[" + this.getClass().getName() + "] closeNative");
        SdkHelper.JS_closeNative();
    }

    @JavascriptInterface
    public void closeBanner(){
        Log.v(TAG, "[" + this.getClass().getName() + "] closeBannerAd");
        SdkHelper.JS_closeBanner();
    }

    @JavascriptInterface
    public void showBanner(final String posId){
        Log.v(TAG, "[" + this.getClass().getName() + "] showBanner");
        SdkHelper.JS_showBanner(posId);
    }
    @JavascriptInterface
    public void showReward(final String posId){
        Log.v(TAG, "[" + this.getClass().getName() + "] showRewardAd");
        SdkHelper.JS_showReward(posId);
    }
    @JavascriptInterface
    public void showInterstitial(final String posId){
        Log.v(TAG, "[" + this.getClass().getName() + "] showInterstitial");
        SdkHelper.JS_showInterstitial(posId);
    }


    @JavascriptInterface
    public void Log(final String msg){
        // Lets page JavaScript write to logcat under the xfxsdk tag at verbose level.
        Log.v(TAG, "[" + this.getClass().getName() + "] Log: " + msg);
    }


}
