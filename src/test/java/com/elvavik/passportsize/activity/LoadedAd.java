package com.elvavik.passportsize.activity;

import com.elvavik.passportsize.share.GlobalApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** A shared interstitial that counts as loaded and closes as soon as it is shown. */
class LoadedAd extends InterstitialAd {
    private AdListener listener;
    boolean shown;

    private LoadedAd() {
        super(GlobalApplication.getInstance());
    }

    /** Puts a loaded ad in the application's shared slot. */
    static LoadedAd install() {
        LoadedAd ad = new LoadedAd();
        GlobalApplication.getInstance().interstitialAd = ad;
        return ad;
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void show() {
        shown = true;
        listener.onAdClosed();
    }
}
