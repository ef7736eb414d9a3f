// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): a unit controller of a spot.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {

    public static class AdDisplayError extends Exception {
    }

    InneractiveAdSpot spot;
}
