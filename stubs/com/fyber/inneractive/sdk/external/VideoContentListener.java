// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): the video callbacks.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDuration, int currentPosition);

    void onCompleted();

    void onPlayerError();
}
