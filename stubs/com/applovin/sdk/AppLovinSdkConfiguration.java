// Stand-in for AppLovin's AppLovinSdkConfiguration (com.applovin.sdk): handed to onSdkInitialized.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
