// Stand-in for the Google Mobile Ads SDK, an ad service: an ad error, with nothing in it.
package com.google.android.gms.ads;

public class AdError {
}
