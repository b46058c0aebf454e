/*
 * Extends the Cocos2d-x activity to route the Back key and activity results into the shared static
 * state in _xfxsdk. While no WebView is open, releasing Back calls the plugin's onExit; while one
 * is open, it closes the WebView through JsHelper instead. In both cases the Back event is
 * consumed, so the engine never receives it.
 */
package org.renvora.sdk;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.renvora.sdk.Helper.JsHelper;

public class GameActivity extends Cocos2dxActivity{


    @Override
    //定义返回键作用
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v("xfxsdk", "dispatchKeyEvent");
        if(_xfxsdk.webView == null){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                // Only ACTION_UP acts; ACTION_DOWN is still swallowed by the return below, so one
                // press triggers once.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    if(_xfxsdk.plugin != null){
                        _xfxsdk.plugin.onExit();
                    }
                }
                return true;
            }
        }else{
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (event.getAction() == KeyEvent.ACTION_UP){
                    new JsHelper().closeWebView();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(_xfxsdk.plugin != null){
            _xfxsdk.plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOrientation(int orientation) {
        // Only records the value in _xfxsdk; the activity's actual orientation is not changed.
        _xfxsdk.SCREEN_ORIENTATION = orientation;
    }

    public ViewGroup getLayout() {
        // The engine's root layout; _xfxsdk.initSuccess adds the full-screen WebView overlay to
        // it.
        return this.mFrameLayout;
    }

}
