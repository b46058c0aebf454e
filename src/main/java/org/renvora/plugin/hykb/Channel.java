/*
 * Implements the channel login step by reading the "hykb_gameid" metadata, building a
 * UnionFcmParam with that id and the activity's requested orientation, and initializing
 * UnionFcmSDK with a listener. A success callback with a null user ends the game; failures are
 * only logged. The XfxCallback and force flag passed to login are not used here, and init and the
 * lifecycle hooks do nothing.
 */
package org.renvora.plugin.hykb;

import android.util.Log;

import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.XfxCallback;
import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.xfxsdk;

public class Channel extends SdkChannel {
    private String TAG = "xfxsdk";
    @Override
    public void init() {

    }

    @Override
    public void login(final boolean force, final XfxCallback callback) {
        String gameId = SdkHelper.getMetaData("hykb_gameid");
        Log.e(TAG, "GAMEID : " + gameId);

        UnionFcmParam unionFcmParam = new UnionFcmParam.Builder()
                .setGameId(gameId)  //自行传入游戏对应的gamecode
                .setOrientation(xfxsdk.getOrientation())  //自行传入游戏是横屏还是竖屏的
                .build();
        // xfxsdk.getContext() casts the stored main activity, so init or setContext must have run
        // before login.
        UnionFcmSDK.init(xfxsdk.getContext(),unionFcmParam, new UnionV2FcmListener() {
            @Override
            public void onSucceed(UnionFcmUser user) {  //游戏可以通过回调做一些相应处理
                Log.v(TAG, "防沉迷回调成功");
                // A null user makes the game leave: finish() closes the activity, then
                // System.exit(0) ends the whole process.
                if(user == null){
                    xfxsdk.getContext().finish();//退出游戏
                    System.exit(0);//关闭进程
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                Log.v(TAG, code + ", " + msg);
            }
        });
    }

    @Override
    public void postEvent(String action, String data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

}
