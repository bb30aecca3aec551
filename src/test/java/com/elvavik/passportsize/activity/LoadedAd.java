package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvavik.passportsize.share.GlobalApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** A shared interstitial that counts as loaded and closes as soon as it is shown. */
class LoadedAd extends InterstitialAd {
    private AdListener listener;
    boolean shown;

    private LoadedAd() {
        // The application instance serves as the ad's context.
        super(GlobalApplication.getInstance());
    }

    /**
     * Taps the control, with a loaded ad in the application's shared slot, until the ad has been
     * shown once (about one tap in five); every tap must open next, a class name or an action.
     */
    static void assertEveryTapGoesOn(Activity screen, int id, String next) {
        boolean shown = false;
        // A fresh ad each tap, up to 200 taps, since the screen shows the ad only on some taps.
        for (int tap = 0; tap < 200 && !shown; tap++) {
            LoadedAd ad = new LoadedAd();
            GlobalApplication.getInstance().interstitialAd = ad;
            screen.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            // Chooser intents have no component, so they are identified by action.
            assertEquals(next, opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getAction());
            shown = ad.shown;
        }
        assertTrue(shown);
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        // Always loaded, so only the screen's own choice decides whether the ad is shown.
        return true;
    }

    @Override
    public void show() {
        shown = true;
        // Closes at once through the listener the screen set; show before setAdListener would
        // throw a NullPointerException.
        listener.onAdClosed();
    }
}
