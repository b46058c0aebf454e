/*
 * On creation, either goes straight to done or shows the consent layout. Agreeing stores the
 * privacy flag and may ask for storage permission; in that case done is reached through the
 * permission callback. done signals _xfxsdk.initSuccess and closes this screen, so every path that
 * accepts ends the SDK init.
 */
package org.renvora.sdk.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import org.renvora.sdk.R;
import org.renvora.sdk._xfxsdk;
import org.renvora.sdk.xfxsdk;

/**
 * Consent screen opened by xfxsdk.auth. Consent is asked once; after it (or when no consent is
 * asked) the SDK finishes its init through _xfxsdk.initSuccess.
 */
public class PrivacyMainActivity extends Activity {
    private static final String KEY_AGREED = "privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read from SPUtil's own file. Once it is true, later launches skip the
        // screen.
        if (!_xfxsdk.showPrivacy || SPUtil.get(this, KEY_AGREED, false)) {
            done();
            return;
        }
        setContentView(R.layout.xfx_privacy_main);
        findViewById(R.id.xfx_privacy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivacyMainActivity.this, PrivacyPolicyActivity.class));
            }
        });
        findViewById(R.id.xfx_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.put(PrivacyMainActivity.this, KEY_AGREED, true);
                // "cache" is set by xfxsdk.disablePermission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SPUtil.get(PrivacyMainActivity.this, "cache", false)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    done();
                }
            }
        });
        findViewById(R.id.xfx_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意则退出游戏
                finish();
                // Finishes both this screen and xfxsdk's activity; initSuccess is not called on
                // this path.
                xfxsdk.getContext().finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs done whatever the grant results are, so a refusal still completes the SDK init.
        done();
    }

    private void done() {
        _xfxsdk.initSuccess();
        finish();
    }
}
