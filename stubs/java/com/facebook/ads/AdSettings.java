/*
 * Stand-in for the Facebook Audience Network SDK's AdSettings. No ad is ever served, so a test
 * device changes nothing.
 */
package com.facebook.ads;

public class AdSettings {

    /**
     * Ignores the hash, whereas the SDK serves test ads to that device.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
