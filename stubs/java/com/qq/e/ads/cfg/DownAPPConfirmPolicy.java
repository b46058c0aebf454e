// Stand-in for the GDT ad SDK (not served by any registry here): the download-confirm policy.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
