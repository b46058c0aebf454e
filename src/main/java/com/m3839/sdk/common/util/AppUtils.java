/*
 * Static helpers around this app's own processes and the companion package HYKB_PACKAGE. The
 * install checks, version checks and version name all go through getHykbInfo. That method turns a
 * missing package into null, which becomes version code -1 or an empty name, so both version
 * checks are false when the package is absent. killAllProcess ends the task, then the other
 * processes that share this app's uid, and the current process last.
 */
package com.m3839.sdk.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;

import java.security.MessageDigest;
import java.util.List;

/**
 * 应用相关：前后台判断、结束进程、签名，以及快爆（com.xmcy.hykb）的安装与版本。
 */
public final class AppUtils {
    /**
     * The package name queried through PackageManager and used in the store link.
     */
    public static final String HYKB_PACKAGE = "com.xmcy.hykb";
    /** 付费检查与登录需要的快爆最低版本号 */
    public static final int HYKB_MIN_VERSION_CODE = 200;
    /** 付费类型 1 需要的快爆最低版本号 */
    public static final int HYKB_POPCORN_MIN_VERSION_CODE = 300;

    /**
     * 本应用没有进程处于前台时为 true。
     */
    public static boolean isAppIsInBackground(Context context) {
        // getRunningAppProcesses can return null; the code treats that as being in the background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only IMPORTANCE_FOREGROUND counts here, so a process that is merely visible is
                // reported as being in the background.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null) {
                    for (String pkg : info.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 结束 activity 所在任务栈和本应用的全部进程（最后是本进程）。
     */
    public static void killAllProcess(Activity activity) {
        if (activity != null) {
            // finishAffinity first closes this task's activities, so they are not left on screen.
            activity.finishAffinity();
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Other processes with this app's uid are killed first. The current pid is
                    // skipped because killing it would stop the loop.
                    if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                        Process.killProcess(info.pid);
                    }
                }
            }
        }
        // This also runs when activity is null, so a null activity still ends the current process.
        Process.killProcess(Process.myPid());
    }

    public static void openDownloadHykbApp(Context context) {
        // Uses the market scheme. If no app handles it, the exception is logged and nothing else
        // happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HYKB_PACKAGE));
        // NEW_TASK lets this be called with a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.i("AppUtils", "no market app: " + e.getMessage());
        }
    }

    public static boolean checkHykbVersionCode(Context context) {
        // A missing package gives -1, so the result is false. Version code 200 passes and 199
        // fails.
        return getHykbVersionCode(context) >= HYKB_MIN_VERSION_CODE;
    }

    public static boolean checkHykbPopcornVersionCode(Context context) {
        return getHykbVersionCode(context) >= HYKB_POPCORN_MIN_VERSION_CODE;
    }

    /**
     * 已安装快爆的版本名，未安装时为 ""。
     */
    public static String getHykbVersionName(Context context) {
        PackageInfo info = getHykbInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 本应用签名的 SHA-1，小写十六进制；取不到时为 ""。
     */
    public static String getSignInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Each byte becomes two lowercase hex digits, so
            // the result is 40 characters long.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps negative bytes to 0–255, so a byte of -1 prints "ff" instead of
                // "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static int getHykbVersionCode(Context context) {
        PackageInfo info = getHykbInfo(context);
        // The -1 sentinel is below both minimum version constants.
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getHykbInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(HYKB_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
