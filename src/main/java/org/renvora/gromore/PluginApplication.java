/*
 * Application subclass whose constructor and onCreate only call the superclass.
 */
package org.renvora.gromore;

import android.app.Application;

public class PluginApplication extends Application {

    public PluginApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


}
