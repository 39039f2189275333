/*
 * Turns the time since a date into one whole count of the largest unit that fits.
 */
package com.alvora.android.utils;

import java.util.Date;

/**
 * Tells how long ago a date was, in Indonesian and without "yang lalu", e.g. "5 menit".
 */
public class TimeAgo {

    /**
     * Each step divides with truncation, so 100 seconds gives "1 menit" and 29 days gives "4
     * minggu". A month counts as 30 days and a year as 365, so 364 days gives "12 bulan".
     */
    public String timeAgo(Date date) {
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return seconds + " detik";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " menit";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " jam";
        }
        long days = hours / 24;
        if (days < 7) {
            return days + " hari";
        }
        if (days < 30) {
            return (days / 7) + " minggu";
        }
        if (days < 365) {
            return (days / 30) + " bulan";
        }
        return (days / 365) + " tahun";
    }
}
