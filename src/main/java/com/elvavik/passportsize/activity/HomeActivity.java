/*
 * Runs the home screen of a photo editor: three entry buttons lead to a gallery screen, an image
 * picker or a camera, and three icons share the app, open its store page or show a privacy policy.
 * Each entry click first checks storage and camera permissions; if some are missing, the action is
 * stored in pendingAction, the permissions are requested, and onRequestPermissionsResult resumes
 * it. One click in five shows the shared interstitial held by GlobalApplication first. Picked or
 * captured images go by Uri to OrientationActivity, and back opens an exit dialog.
 */
package com.elvavik.passportsize.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.desmond.squarecamera.CameraActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.GlobalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registered as the click listener of all six views, so one onClick tells them apart by comparing
 * the clicked view with each field.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled in onCreate; onClick compares the clicked view against these references, not against
     * ids.
     */
    LinearLayout myWorkLayout, galleryLayout, cameraLayout;
    ImageView shareImage, rateImage,policyImage;
    /**
     * Redrawn on each entry click; randomIndex falls in 0..4 and only 0 leads to the ad path, so
     * roughly one click in five shows an ad.
     */
    Random random;
    /**
     * This screen's own ad, separate from the shared one in GlobalApplication: loaded in onCreate
     * and freed in onDestroy.
     */
    InterstitialAd interstitialAd;
    int randomIndex;
    /**
     * Last image Uri returned by the picker or camera; it is only written and passed on.
     */
    private Uri imageUri;

    /**
     * Sent with every permission request in onClick and checked first in
     * onRequestPermissionsResult, so results for other codes are ignored.
     */
    public final int PERMISSION_REQUEST_CODE = 23;
    /**
     * Holds at most three entries, in write, read, camera order, and reflects only the most recent
     * hasRequiredPermissions call.
     */
    private List<String> missingPermissions = new ArrayList();
    /**
     * Empty until the first entry click; after that it is one of gallery, camera or creation,
     * naming what to run once permissions are granted.
     */
    private String pendingAction = "";


    /**
     * Opens the in-app square camera screen; its result returns to onActivityResult under request
     * code 872.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(HomeActivity.this, CameraActivity.class);
        startActivityForResult(cameraIntent, 872);
    }

    /**
     * Returns true only when write, read and camera are all granted. It also refills
     * missingPermissions, which callers pass straight to requestPermissions.
     */
    private boolean hasRequiredPermissions() {
        // Cleared first so that permissions granted since an earlier check are not requested
        // again.
        missingPermissions.clear();
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }
        return missingPermissions.isEmpty();
    }

    /**
     * Lets any app that can pick an image answer through a chooser; the picked image returns to
     * onActivityResult under request code 764.
     */
    public final void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 764);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // A cancelled picker or camera returns another result code and is ignored, so the home
        // screen simply stays.
        if (resultCode == RESULT_OK) {
            // Both request codes are handled alike: the returned data Uri becomes the intent data
            // of OrientationActivity, which decodes it from there.
            if (requestCode == 764) {
                this.imageUri = imageReturnedIntent.getData();
                Intent intent = new Intent(HomeActivity.this, OrientationActivity.class);
                intent.setData(this.imageUri);
                startActivity(intent);
            }
            if (requestCode == 872) {
                this.imageUri = imageReturnedIntent.getData();
                Intent intent = new Intent(HomeActivity.this, OrientationActivity.class);
                intent.setData(this.imageUri);
                startActivity(intent);
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Any failure while building the dialog is caught and ignored, in which case the back
        // press does nothing.
        try {
            // The back press is not passed on here; the screen only closes through the dialog's
            // no-thanks option.
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // Width is the full screen width minus 50 px, taken from system resources rather than
            // this window; the height wraps the content.
            dialog.getWindow().setLayout(Resources.getSystem().getDisplayMetrics().widthPixels - 50, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            // Back or the dialog's own cancel closes just the dialog, while touches outside it are
            // ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            LinearLayout rateLayout = dialog.findViewById(R.id.rateus);
            LinearLayout shareLayout = dialog.findViewById(R.id.shareapp);
            LinearLayout noThanksLayout = dialog.findViewById(R.id.nothnks);
            rateLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    try {
                        // The market scheme opens the store app; when no app handles it, the
                        // ActivityNotFoundException branch opens the web page for the same package
                        // instead.
                        HomeActivity.this.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + HomeActivity.this.getPackageName())));
                        return;
                    } catch (ActivityNotFoundException unused) {
                        HomeActivity.this.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName())));
                    }
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, HomeActivity.this.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "Passport Size Photo Maker\n\nLet me recommend you this application\n\n"
                                + "https://play.google.com/store/apps/details?id=com.elvavik.passportsize\n\n");
                        HomeActivity.this.startActivity(Intent.createChooser(intent, "choose one"));
                        // Only the share option dismisses the dialog; after the rate option the
                        // dialog is still open on return.
                        dialog.dismiss();
                    } catch (Exception unused) {
                    }
                }
            });
            noThanksLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Closes the dialog first, then lets the normal back handling and finish end
                    // this screen.
                    dialog.cancel();
                    HomeActivity.super.onBackPressed();
                    HomeActivity.this.finish();

                }
            });


        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public void onClick(View view) {
        // Share sends a fixed plain-text recommendation through a chooser; a failure to start it
        // is swallowed.
        if (view == this.shareImage) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Passport Size Photo Maker\n\nLet me recommend you this application\n\n"
                        + "https://play.google.com/store/apps/details?id=com.elvavik.passportsize\n\n");
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception unused) {
            }
        } else if (view == this.rateImage) {
            // Same two-step store link as the exit dialog's rate option.
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException unused2) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }else if (view == this.policyImage) {
            startActivity(new Intent(HomeActivity.this, PrivacyPolicyActivity.class));
        } else if (view == this.myWorkLayout) {
            // A fresh Random per click; the value drawn in onCreate is overwritten here before it
            // is ever read.
            random = new Random();
            randomIndex = random.nextInt(5);

            // The ad path needs both a draw of 0 and all permissions; with a permission missing,
            // even a draw of 0 skips the ad and asks for permissions.
            if (randomIndex == 0) {
                if (hasRequiredPermissions()) {
                    // With an ad loaded, it is shown and the action runs only from onAdClosed. That
                    // callback clears the shared ad and pending ad, requests the next one, and only
                    // then continues.
                    if (GlobalApplication.getInstance().isAdLoaded()){
                        GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                                GlobalApplication.getInstance().interstitialAd = null;
                                GlobalApplication.getInstance().adRequest = null;

                                GlobalApplication.getInstance().loadNextAd();
                                pendingAction = "creation";
                                startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        GlobalApplication.getInstance().interstitialAd.show();
                    } else {
                        // No ad ready, so a draw of 0 costs nothing and the gallery screen opens
                        // at once.
                        pendingAction = "creation";
                        startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
                    }
                } else {
                    // The action is stored before asking so onRequestPermissionsResult can resume
                    // it; the array is the list just filled by hasRequiredPermissions.
                    pendingAction = "creation";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            } else {
                if (hasRequiredPermissions()) {
                    pendingAction = "creation";
                    startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
                } else {
                    pendingAction = "creation";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            }


        } else if (view == cameraLayout){
            // Same one-in-five ad gate and permission check as the work button, with opening the
            // camera as the action.
            random = new Random();
            randomIndex = random.nextInt(5);

            if (randomIndex == 0) {
                if (hasRequiredPermissions()) {
                    if (GlobalApplication.getInstance().isAdLoaded()) {
                        GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                                GlobalApplication.getInstance().interstitialAd = null;
                                GlobalApplication.getInstance().adRequest = null;

                                GlobalApplication.getInstance().loadNextAd();
                                // After the ad closes the camera opens; its photo comes back
                                // through onActivityResult under code 872.
                                pendingAction = "camera";
                                openCamera();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        GlobalApplication.getInstance().interstitialAd.show();
                    } else {
                        pendingAction = "camera";
                        openCamera();
                    }
                } else {
                    pendingAction = "camera";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            } else {
                if (hasRequiredPermissions()) {
                    pendingAction = "camera";
                    openCamera();
                } else {
                    pendingAction = "camera";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            }
        } else if (view == galleryLayout) {
            // Same pattern again for the image picker, storing gallery as the pending action.
            random = new Random();
            randomIndex = random.nextInt(5);

            if (randomIndex == 0) {
                if (hasRequiredPermissions()) {
                    if (GlobalApplication.getInstance().isAdLoaded()){
                        GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                                GlobalApplication.getInstance().interstitialAd = null;
                                GlobalApplication.getInstance().adRequest = null;

                                GlobalApplication.getInstance().loadNextAd();
                                pendingAction = "gallery";
                                openGalleryPicker();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        GlobalApplication.getInstance().interstitialAd.show();
                    } else {
                        pendingAction = "gallery";
                        openGalleryPicker();
                    }
                } else {
                    pendingAction = "gallery";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            } else {
                if (hasRequiredPermissions()) {
                    pendingAction = "gallery";
                    openGalleryPicker();
                } else {
                    pendingAction = "gallery";
                    ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
                }
            }

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);



        // This screen's own ad gets a listener that shows it as soon as loading succeeds, so an ad
        // may appear shortly after the home screen opens; the other callbacks do nothing.
        interstitialAd = new InterstitialAd(this, getString(R.string.fbinterstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        myWorkLayout = findViewById(R.id.mywork);
        galleryLayout = findViewById(R.id.gallery);
        cameraLayout = findViewById(R.id.camera);
        shareImage = findViewById(R.id.share);
        rateImage = findViewById(R.id.rate);
        policyImage = findViewById(R.id.policy);

        // This first draw is never read, since every entry click draws again.
        random = new Random();
        randomIndex = random.nextInt(5);

        myWorkLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        rateImage.setOnClickListener(this);
        policyImage.setOnClickListener(this);

    }



    @Override
    public void onDestroy() {
        // Releases the ad created in onCreate before the activity goes away.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Resumes the stored action once both storage permissions are granted; the camera also
            // needs the camera permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // For a pending camera action with the camera permission still denied, none of the
                // branches match, so nothing happens and no dialog is shown.
                if (pendingAction == "gallery") {
                    openGalleryPicker();
                } else if (pendingAction == "camera" && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else if (pendingAction == "creation") {
                    startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            } else {
                // Otherwise the storage permissions are taken as no longer askable, so a dialog
                // offers the app's settings page; the positive button labelled Cancel does nothing
                // and the negative button labelled Ok opens the settings.
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", HomeActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
        }
    }

}
