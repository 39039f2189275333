/*
 * Stand-in for the mobile ads SDK (com.google.android.gms:play-services-ads), which no registry
 * here serves. It fills no ad: every load ends in its failed-to-load callback.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
