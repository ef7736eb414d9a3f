/*
 * Where an interstitial is requested from; APP is the only value.
 */
package com.a.b.ads;

public enum InterstitialSource {
    APP
}
