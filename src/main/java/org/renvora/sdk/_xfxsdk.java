/*
 * Holds the SDK's process-wide static state (main activity, callbacks, active plugin and channel,
 * WebView and its overlay layout) shared by xfxsdk, GameActivity and JsHelper. initSuccess builds
 * the full-screen overlay for Cocos hosts, then initializes the plugin and fires the init callback
 * with an empty string.
 */
package org.renvora.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.pf.SdkPlugin;

public class _xfxsdk {
    public static Context main_activity;
    public static XfxCallback initCallback;
    public static Boolean showPrivacy = false;
    public static SdkPlugin plugin = null;
    public static SdkChannel channel = null;
    public static WebView webView = null;
    public static FrameLayout webViewLayout = null;//webview存放层 顶层
    public static int SCREEN_ORIENTATION = 1;//记录屏幕方向

    public static void initSuccess(){
        try{
            webViewLayout = new FrameLayout(main_activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Only "cocos" attaches the overlay; "unity" adds nothing. Errors here, such as a main
            // activity that is not a GameActivity, are swallowed so plugin init and the callback
            // still run.
            if("cocos".equals(xfxsdk.platform)){
                ((GameActivity) main_activity).getLayout().addView(webViewLayout, layoutParams);
            } else if("unity".equals(xfxsdk.platform)){

            }
        } catch (Exception e){

        }
        if(_xfxsdk.plugin != null) _xfxsdk.plugin.init();
        if(_xfxsdk.initCallback != null) _xfxsdk.initCallback.run("");
    }
}
