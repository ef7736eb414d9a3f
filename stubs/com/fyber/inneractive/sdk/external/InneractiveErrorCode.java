// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): a request error.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL
}
