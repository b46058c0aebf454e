// Stand-in for the GroMore ad SDK (not served by any registry here): MediationNativeManager; every ad is template-rendered.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    public boolean isExpress() {
        return true;
    }
}
