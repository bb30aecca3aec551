// Stand-in for the Facebook Audience Network SDK (an ad service): it never delivers an ad.
package com.facebook.ads;

public class AdError {
}
