// Stand-in for Google's mobile ads AdRequest (com.google.android.gms.ads): no ad network here.
// It only carries the request agent the app sets.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a load reports: there is no ad network to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
