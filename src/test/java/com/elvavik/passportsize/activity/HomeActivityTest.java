/*
 * Robolectric tests for HomeActivity's controls. The gallery and camera tiles obtain an image Uri
 * and pass it on to OrientationActivity, My Work opens GalleryActivity, and share, rate and policy
 * start their intents. Other tests cover the runtime-permission flow, the interstitial path and
 * the exit dialog on back. Permissions are granted or denied on the shadow application before each
 * tap, and started intents come from the shadow's queue. getNextStartedActivity removes the intent
 * it returns, so each started intent can be read only once.
 */
package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.desmond.squarecamera.CameraActivity;
import com.elvavik.passportsize.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode backs the real bitmaps that the camera and save paths create and compress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * The three permissions the tiles request, in the order the tests expect them in a request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * The application whose shadow grants or denies permissions and holds the package manager
     * settings.
     */
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a freshly built, resumed HomeActivity with nothing started yet.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns the next intent started by the tap, or null when the tap started nothing.
     */
    private Intent tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Compares only the target class name of the intent's explicit component.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void opensWithItsSixControls() {
        // Each of the six controls must be on screen with a nonzero laid-out width and must use
        // the activity itself as its click listener.
        for (int id : new int[]{R.id.mywork, R.id.gallery, R.id.camera, R.id.share, R.id.rate, R.id.policy}) {
            View control = home.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0);
            assertSame(home, shadowOf(control).getOnClickListener());
        }
    }

    @Test
    public void galleryTilePicksAnImageAndOpensIt() {
        shadowOf(app).grantPermissions(WRITE, READ, CAMERA);
        // With every permission granted, the gallery tile starts a chooser that wraps an
        // ACTION_PICK for any image type.
        Intent chooser = tap(R.id.gallery);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The same start is also queued as a for-result start, with request code 764.
        assertEquals(764, shadowOf(home).getNextStartedActivityForResult().requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        // Answering the chooser with a content Uri makes home start OrientationActivity with that
        // Uri as its data.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertOpens(OrientationActivity.class, next);
        assertEquals(picked, next.getData());
    }

    @Test
    public void cameraTileTakesAPhotoAndOpensIt() {
        shadowOf(app).grantPermissions(WRITE, READ, CAMERA);
        // With all permissions granted, the camera tile starts CameraActivity for a result, with
        // request code 872.
        Intent camera = tap(R.id.camera);
        assertOpens(CameraActivity.class, camera);
        assertEquals(872, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // The CameraActivity built here writes one grey JPEG to the cache folder and finishes at
        // once with RESULT_OK and the file's Uri.
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        assertTrue(shot.isFinishing());
        // Hands the camera's result code and Uri back to home, which forwards that Uri to
        // OrientationActivity.
        shadowOf(home).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertOpens(OrientationActivity.class, next);
        assertEquals(shadowOf(shot).getResultIntent().getData(), next.getData());
    }

    @Test
    public void myWorkShowsTheSavedPhotos() {
        shadowOf(app).grantPermissions(WRITE, READ, CAMERA);
        Intent myWork = tap(R.id.mywork);
        assertOpens(GalleryActivity.class, myWork);
        // Counts the saved photos before the save, so the test does not depend on what earlier
        // runs left in storage.
        GridView empty = Robolectric.buildActivity(GalleryActivity.class, myWork).setup().get().findViewById(R.id.grid);
        int before = empty.getAdapter().getCount();
        // SaveImageActivity saves EnhanceActivity's static bitmap, so a small 35x45 image is
        // placed there first.
        EnhanceActivity.bitmap = Bitmap.createBitmap(35, 45, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(SaveImageActivity.class).setup();
        // A freshly built gallery lists exactly one more photo than before the save.
        GridView grid = Robolectric.buildActivity(GalleryActivity.class, myWork).setup().get().findViewById(R.id.grid);
        assertEquals(before + 1, grid.getAdapter().getCount());
    }

    @Test
    public void refusedPermissionsAreAskedForThenTheActionResumes() {
        // Only the camera is allowed, so the tap has to ask for the two storage permissions.
        shadowOf(app).grantPermissions(CAMERA);
        tap(R.id.camera);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The request contains only the missing permissions, write before read.
        assertEquals(java.util.Arrays.asList(WRITE, READ), java.util.Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(WRITE, READ);
        // Results of 0 (granted) let the interrupted camera action continue and open
        // CameraActivity.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertOpens(CameraActivity.class, shadowOf(home).getNextStartedActivity());

        // the camera opens only once the camera itself is allowed
        shadowOf(app).denyPermissions(CAMERA);
        // With the storage permissions now held and the camera denied, the request is for the
        // camera alone.
        tap(R.id.camera);
        request = shadowOf(home).getLastRequestedPermission();
        // A result of -1 (denied) starts nothing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tilesGoOnWhenALoadedAdCloses() {
        shadowOf(app).grantPermissions(WRITE, READ, CAMERA);
        int[] tiles = {R.id.mywork, R.id.camera, R.id.gallery};
        // The gallery tile starts a chooser with no explicit component, so it is matched by its
        // action instead of a class name.
        String[] next = {GalleryActivity.class.getName(), CameraActivity.class.getName(), Intent.ACTION_CHOOSER};
        for (int i = 0; i < tiles.length; i++) {
            // Repeats taps until the ad has been shown once, and checks that every tap, with or
            // without the ad, still reaches its screen.
            LoadedAd.assertEveryTapGoesOn(home, tiles[i], next[i]);
        }
    }

    @Test
    public void aPermanentRefusalOffersTheSettingsPage() {
        // With nothing granted, the gallery tile asks for all three permissions.
        tap(R.id.gallery);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // While a rationale may still be shown, the refusal is not permanent and no dialog
        // appears.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A refusal with no rationale to show counts as permanent, and home offers the settings
        // page in a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        // In this dialog the negative button opens the app's system details page for this package.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void shareRateAndPrivacy() {
        // Share starts a chooser that wraps an ACTION_SEND carrying the recommendation text.
        Intent chooser = tap(R.id.share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));
        // By default the shadow does not check for a handling activity, so the store Uri is
        // started as it is.
        assertEquals("market://details?id=com.elvavik.passportsize", tap(R.id.rate).getDataString());
        assertOpens(PrivacyPolicyActivity.class, tap(R.id.policy));
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // A browser registered for https VIEW intents lets the fallback resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("https://play.google.com/store/apps/details?id=com.elvavik.passportsize", tap(R.id.rate).getDataString());
    }

    @Test
    public void backOpensTheExitDialog() {
        // Back on the home screen opens the exit dialog rather than finishing.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's share button starts the share chooser and also dismisses the dialog.
        dialog.findViewById(R.id.shareapp).performClick();
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(dialog.isShowing());
        home.onBackPressed();
        // On a newly opened dialog, the decline button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.nothnks).performClick();
        assertTrue(home.isFinishing());
    }
}
