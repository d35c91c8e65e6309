// Stand-in for the Google Mobile Ads SDK, an ad service: a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
