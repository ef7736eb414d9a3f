// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): the video part of a full-screen ad.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {

    public void setEventsListener(VideoContentListener listener) {
    }
}
