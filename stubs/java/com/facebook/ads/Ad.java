/*
 * Stand-in for the Facebook Audience Network SDK's Ad: the ad handed to listeners. The stand-in
 * ads never load.
 */
package com.facebook.ads;

public interface Ad {
}
