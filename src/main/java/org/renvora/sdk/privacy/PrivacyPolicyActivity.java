/*
 * Holds no state; finishing it returns to the activity that started it, such as the consent
 * screen.
 */
package org.renvora.sdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.renvora.sdk.R;

/**
 * Shows the privacy policy text; the button closes it.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfx_privacy_policy);
        findViewById(R.id.xfx_policy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action; nothing is recorded about the policy having been
                // read.
                finish();
            }
        });
    }
}
