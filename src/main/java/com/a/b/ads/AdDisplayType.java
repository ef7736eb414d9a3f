/*
 * The display kinds an ad provider can be set up for.
 */
package com.a.b.ads;

public enum AdDisplayType {
    Banner, Interstitial
}
