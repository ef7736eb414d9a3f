/*
 * Ad networks a provider can belong to; events report them by name.
 */
package com.a.b.ads;

public enum AdProviderType {
    ADMOB, DFP, FACEBOOK, CRITEO, FYBER, INMOBI
}
