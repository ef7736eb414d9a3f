// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): a request for one spot id.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {

    public InneractiveAdRequest(String spotId) {
    }
}
