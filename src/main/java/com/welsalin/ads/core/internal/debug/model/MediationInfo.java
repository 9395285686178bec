/*
 * Debug row for one mediated ad network: its name, SDK and mediation adapter versions, and whether
 * debug mode and test mode are on, all set by the constructor.
 */
package com.welsalin.ads.core.internal.debug.model;

public class MediationInfo extends DebugModel {

  public String mNetworkName;
  public String mSdkVersion;
  public String mMediationVersion;
  public boolean mDebugMode;
  public boolean mTestMode;

  public MediationInfo(String networkName, String sdkVersion, String mediationVersion,
      boolean debugMode, boolean testMode) {
    this.mNetworkName = networkName;
    this.mSdkVersion = sdkVersion;
    this.mMediationVersion = mediationVersion;
    this.mDebugMode = debugMode;
    this.mTestMode = testMode;
  }
}
