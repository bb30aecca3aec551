// Stand-in for Google Mobile Ads (an ad service): the request an interstitial loads with.
package com.google.android.gms.ads;

public class AdRequest {
}
