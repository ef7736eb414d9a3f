/*
 * Exposes the ad unit id string resource as a plain int constant.
 */
package com.app.core;

import com.belrovio.adventure.run.R;

public class AppResources {

    public static class StringResources {
        public static final int ad_unit_id = R.string.ad_unit_id;
    }
}
