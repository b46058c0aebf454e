/*
 * Sets up the example game. After GameActivity's own onCreate, it registers a plugin and a channel
 * with xfxsdk, then starts the SDK and logs the string the init callback receives.
 */
package org.renvora.example;

import android.os.Bundle;
import android.util.Log;

import org.renvora.sdk.GameActivity;
import org.renvora.sdk.XfxCallback;
import org.renvora.sdk.xfxsdk;

/**
 * The game's part: its activity extends GameActivity and starts the SDK in onCreate.
 */
public class ExampleGameActivity extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xfxsdk.setPlugin(new org.renvora.gromore.Plugin());
        xfxsdk.setChannel(new org.renvora.plugin.hykb.Channel());
        xfxsdk.init(this, true, new XfxCallback() {
            @Override
            public void run(String data) {
                Log.i("ExampleGame", "init callback: \"" + data + "\"");
            }
        }, true);
    }
}
