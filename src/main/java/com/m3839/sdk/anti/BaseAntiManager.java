/*
 * Pauses the shared heartbeat while the app is in the background. Once registered on the
 * activity's Application, a stopped activity that leaves the app in background sets
 * isFromBackGround and pauses HeartManager; the next started activity unpauses it and clears the
 * flag. The presenter comes from initPresenter in the constructor, so subclasses have it before
 * their own constructor bodies run.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.interfaces.IBasePresenter;
import com.m3839.sdk.common.util.AppUtils;

public abstract class BaseAntiManager<T extends IBasePresenter> extends AbstractManager implements Application.ActivityLifecycleCallbacks {
    public T presenter;
    public boolean isFromBackGround;

    public BaseAntiManager() {
        presenter = initPresenter();
    }

    public abstract T initPresenter();

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onActivityStarted(Activity activity) {
        // The flag makes only a return from background unpause the heartbeat, not every activity
        // start.
        if (isFromBackGround) {
            HeartManager.getInstance().setPaused(false);
            isFromBackGround = false;
        }
    }

    public void onActivityResumed(Activity activity) {
        if (this.activity != null) {
            if (!this.activity.equals(activity)) {
                return;
            }
        }
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        if (AppUtils.isAppIsInBackground(activity)) {
            isFromBackGround = true;
            HeartManager.getInstance().setPaused(true);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void registerActivityLifecycleCallbacks() {
        // Both register and unregister are no-ops until activity is set, so start must set it
        // first.
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregisterActivityLifecycleCallbacks() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
