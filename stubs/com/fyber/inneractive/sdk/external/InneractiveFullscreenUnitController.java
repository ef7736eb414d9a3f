// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): shows a spot's ad full screen.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {

    private InneractiveFullscreenAdEventsListener eventsListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
    }

    public void show(Context context) {
        spot.ready = false;
        eventsListener.onAdImpression(spot);
    }
}
