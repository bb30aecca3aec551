package com.elvavik.passportsize.share;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the interstitial that the screens share. The screens clear it when it
 * closes and ask for the next one with loadNextAd.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    public InterstitialAd interstitialAd;
    /** The request the current interstitial loads with. */
    public AdRequest adRequest;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any screen, so getInstance is set by the time screens
        // use it.
        instance = this;
        loadNextAd();
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void loadNextAd() {
        // Every call replaces both the interstitial and its request; the previous ad object is
        // dropped.
        interstitialAd = new InterstitialAd(this);
        adRequest = new AdRequest();
        interstitialAd.loadAd(adRequest);
    }
}
