// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (no registry serves Cocos2d-x):
// evalString logs each script and keeps it in `scripts`, so a host can read what reached JS.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<String>();

    public static int evalString(String value) {
        Log.v("Cocos2dxJS", value);
        scripts.add(value);
        return 0;
    }
}
