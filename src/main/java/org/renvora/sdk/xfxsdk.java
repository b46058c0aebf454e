/*
 * Offers the static entry points the game calls: it stores the activity, plugin, channel and
 * callbacks in _xfxsdk, starts initialization, triggers channel login, forwards lifecycle events
 * and shows simple dialogs. init must run first, because getContext, auth and showMessage read
 * _xfxsdk.main_activity and cast it to Activity. init always starts PrivacyMainActivity and, when
 * auth is true, also runs a background HEAD check that clears the plugin unless the answer is 200.
 */
package org.renvora.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.privacy.PrivacyMainActivity;
import org.renvora.sdk.privacy.SPUtil;

public class xfxsdk {
    private static String TAG = "xfxsdk";

    public static String platform = "cocos";

    public static int getOrientation(){
        // Falls back to portrait when no activity is stored; otherwise returns the requested
        // orientation, which can be SCREEN_ORIENTATION_UNSPECIFIED (-1) if none was requested.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if(_xfxsdk.main_activity != null){
            orientation = ((Activity) _xfxsdk.main_activity).getRequestedOrientation();
        }
        return orientation;
    }

    public static void disablePermission(Context context){
        SPUtil.put(context, "cache", true);
    }

    /**
     * Read by _xfxsdk.initSuccess, where only "cocos" attaches the WebView overlay; the default is
     * "cocos".
     */
    public static void setPlatform(String platform){
        xfxsdk.platform = platform;
    }
    /**
     * Set together by setRewardCallback; nothing in this class runs them.
     */
    public static Runnable rewardSuccessCallback;
    public static Runnable rewardFailCallback;

    public static void setRewardCallback(Runnable success, Runnable fail){
        rewardSuccessCallback = success;
        rewardFailCallback = fail;
    }

    public static Activity getContext(){
        // Callers need an Activity stored via init or setContext, since the value is cast to
        // Activity.
        return (Activity) _xfxsdk.main_activity;
    }

    public static void setPlugin(SdkPlugin plugin){
        _xfxsdk.plugin = plugin;
    }
    public static void setChannel(SdkChannel channel){
        _xfxsdk.channel = channel;
    }
    public static void setContext(Context context){
        _xfxsdk.main_activity = context;
    }
    /**
     * auth controls only the network check; the privacy activity is started either way.
     */
    public static void init(Context context, boolean showPrivacy, XfxCallback callback, boolean auth){
        _xfxsdk.main_activity = context;
        _xfxsdk.initCallback = callback;
        _xfxsdk.showPrivacy = showPrivacy;
        if(auth){
            // A separate thread is needed because network calls on the main thread throw
            // NetworkOnMainThreadException.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String authUrl = "http://authentication.app.sdkvendor.example/" + ((Activity) _xfxsdk.main_activity).getPackageName() + ".txt";
                        // A static setting for all HttpURLConnection instances; with redirects
                        // off, a 3xx answer counts as failure instead of being followed.
                        HttpURLConnection.setFollowRedirects(false);
                        HttpURLConnection conn = (HttpURLConnection) new URL(authUrl).openConnection();
                        conn.setRequestMethod("HEAD");

                        // Any status other than 200, for example 404, clears the plugin, so later
                        // calls guarded by a null check are skipped.
                        if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
                            _xfxsdk.plugin = null;
                            Log.e(TAG, "鉴权失败1");
                        }
                    } catch(Exception e){
                        _xfxsdk.plugin = null;
                        Log.e(TAG, "鉴权失败2");
                    }
                }
            }).start();
        }
        // Runs at once without waiting for the check thread, which may clear the plugin later.
        auth();
    }

    public static void auth(){
        Intent intent=new Intent(_xfxsdk.main_activity, PrivacyMainActivity.class);
        _xfxsdk.main_activity.startActivity(intent);
    }

    public static void login(XfxCallback loginCallback){
        if(_xfxsdk.channel != null) {
            // channel.init runs before every login; with no channel set, loginCallback is never
            // called.
            _xfxsdk.channel.init();
            _xfxsdk.channel.login(true, loginCallback);
        }
    }

    public static void onResume(){
        if(_xfxsdk.plugin != null) _xfxsdk.plugin.onResume();
        if(_xfxsdk.channel != null) _xfxsdk.channel.onResume();
    }

    public static void onPause(){
        // Only the plugin gets onPause, while onStop and onDestory go only to the channel.
        if(_xfxsdk.plugin != null) _xfxsdk.plugin.onPause();
    }

    public static void onStop(){
        if(_xfxsdk.channel != null) _xfxsdk.channel.onStop();
    }

    public static void onDestory(){
        if(_xfxsdk.channel != null) _xfxsdk.channel.onDestory();
    }

    public static void showMessage(String title, String message, String ok, final String cancel, final Runnable success, final Runnable fail){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        // Not cancelable, so Back or a touch outside cannot dismiss it; only a button closes it.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(success != null) success.run();
            }
        });
        // An empty cancel text gives a one-button dialog; cancel must be non-null for equals to be
        // called.
        if(!cancel.equals("")){
            builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(fail != null) fail.run();
                }
            });
        }
        builder.show();
    }
}
