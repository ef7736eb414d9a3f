/*
 * The ad unit types; Banner is the only one here.
 */
package com.a.b.ads;

public enum AdUnitType {
    Banner
}
