// Stand-in for the KuaiShou ad SDK's reason handed with a lost-bid report.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
