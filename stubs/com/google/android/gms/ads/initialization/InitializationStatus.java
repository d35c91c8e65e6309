// Stand-in for the Google Mobile Ads SDK, an ad service: the state of initialisation, with nothing in it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
