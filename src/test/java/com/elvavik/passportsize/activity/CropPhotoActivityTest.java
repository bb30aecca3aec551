/*
 * Drives CropPhotoActivity on a fixed 1080 x 1920 screen through its ratio buttons, the standard
 * and custom size dialogs, the per-unit size limits and the final crop. Each activity is built by
 * open, which first puts a solid blue photo into StraightenActivity.bitmap, the static field the
 * crop screen takes its photo from. click presses a view, runs the main looper so any dialog it
 * opens is showing, and returns the latest dialog. windowRatio reads the crop window from the
 * static Edge values, so it reflects the window last laid out.
 */
package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.PhotoSize;
import com.elvavik.passportsize.share.SizeCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// A 1080 x 1920 screen; the 400 x 500 photo fits the crop view unscaled, so window pixels are photo pixels.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropPhotoActivityTest {

    private CropPhotoActivity crop;

    private static CropPhotoActivity open(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The field is static, so every open replaces the photo for the next activity built; setUp
        // sets it anew for each test.
        StraightenActivity.bitmap = photo;
        return Robolectric.buildActivity(CropPhotoActivity.class).setup().get();
    }

    @Before
    public void setUp() {
        crop = open(400, 500);
    }

    private Dialog click(int id) {
        crop.findViewById(id).performClick();
        // Without idling, work posted by the click would not have run and getLatestDialog could
        // return an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static float windowRatio() {
        return Edge.getWidth() / Edge.getHeight();
    }

    @Test
    public void ratioButtonsFixTheWindowAndFreeGoesBackToThePhotosShape() {
        // Each row is a button id, then the ratio's width and height; ratio2 expects 2:2, the same
        // square shape as ratio1.
        int[][] buttons = {{R.id.ratio1, 1, 1}, {R.id.ratio2, 2, 2}, {R.id.ratio3, 4, 3}, {R.id.ratio4, 9, 16}};
        for (int[] button : buttons) {
            click(button[0]);
            assertEquals((float) button[1] / button[2], windowRatio(), 0.01f);
        }
        click(R.id.free);
        // 320 x 400 keeps the photo's 400:500 shape, 0.8 wide per unit of height.
        assertEquals(320f, Edge.getWidth(), 0.5f);
        assertEquals(400f, Edge.getHeight(), 0.5f);
    }

    @Test
    public void standardDialogPicksASizeAndShowsItFirstNextTime() {
        Dialog dialog = click(R.id.standard);
        ExpandableListView list = dialog.findViewById(R.id.expandableListView);
        // Four groups, the first three open and the last shut at first; btn_collapse then shuts
        // them all.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1) && list.isGroupExpanded(2));
        assertFalse(list.isGroupExpanded(3));
        dialog.findViewById(R.id.btn_collapse).performClick();
        for (int group = 0; group < 4; group++) {
            assertFalse(list.isGroupExpanded(group));
        }

        // Rows: 0 Last Used (empty), 1 Common Sizes, then its sizes from 2.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Because all groups were shut, clicking header 1 opens Common Sizes, and after idling
        // flat position 3 is its second size, which must be 35 x 45 mm.
        list.performItemClick(list.getChildAt(3), 3, 1);
        assertFalse(dialog.isShowing());
        assertEquals(crop.getString(R.string.cs_h_2), crop.selectedSize.headText);
        assertEquals(PhotoSize.UNIT_MM, crop.selectedSize.unit);
        assertEquals(35f / 45f, windowRatio(), 0.01f);
        // The choice is stored as its toString under prevSize in MyPrefs, and the next dialog
        // lists that same string as child 0 of the Last Used group.
        String saved = crop.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("prevSize", null);
        assertEquals(crop.selectedSize.toString(), saved);

        ExpandableListView again = click(R.id.standard).findViewById(R.id.expandableListView);
        assertEquals(saved, again.getExpandableListAdapter().getChild(0, 0).toString());
    }

    @Test
    public void customDialogWarnsPerUnitAndRestoresTheLastValidPair() {
        Dialog dialog = click(R.id.cutom);
        EditText width = dialog.findViewById(R.id.dimen_width);
        EditText height = dialog.findViewById(R.id.dimen_height);
        Spinner unit = dialog.findViewById(R.id.unit_spinner);
        // Each limit warning is the size_warn text, a space, and the limit in the current unit.
        String warn = crop.getString(R.string.size_warn) + " ";

        width.setText("1200");
        // 1200 px is over the 1080 px screen width, so the error appears while typing, before OK.
        assertEquals(warn + 1080, width.getError().toString());
        // A lone dot cannot be read as a number, so OK shows the fill_details toast and leaves the
        // dialog open.
        height.setText(".");
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(crop.getString(R.string.fill_details), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Spinner position 2 is centimetres, so the width limit becomes 9 (1080 px / 120,
        // truncated).
        unit.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(warn + 9, width.getError().toString());
        width.setText("2.5");
        height.setText("3.5");
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        // 2.5 x 3.5 cm is stored as whole millimetres, 25 x 35, with the unit switched to mm.
        assertEquals(25, crop.selectedSize.width);
        assertEquals(35, crop.selectedSize.height);
        assertEquals(PhotoSize.UNIT_MM, crop.selectedSize.unit);
        assertEquals(25f / 35f, windowRatio(), 0.01f);

        // The dialog reopens with the text as typed and the cm unit, not with the converted
        // millimetres.
        Dialog reopened = click(R.id.cutom);
        assertEquals("2.5", ((EditText) reopened.findViewById(R.id.dimen_width)).getText().toString());
        assertEquals("3.5", ((EditText) reopened.findViewById(R.id.dimen_height)).getText().toString());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.unit_spinner)).getSelectedItemPosition());
    }

    @Test
    public void doneOnAnEmptyCropShowsTheInvalidRatioDialog() {
        // A 1 x 1 photo leaves less than a pixel under the window.
        CropPhotoActivity tiny = open(1, 1);
        // A 1 x 1 photo gives no croppable area, so done shows the invalid ratio dialog and starts
        // no activity.
        tiny.findViewById(R.id.done).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(tiny.getString(R.string.invalid_ratio_title), shadowOf(error).getTitle().toString());
        assertNull(shadowOf(tiny).getNextStartedActivity());
    }

    @Test
    public void eachUnitHasItsLimitAndConversionsTruncate() {
        // Opening the custom dialog creates widthEdit and heightEdit, which the checks below write
        // their errors into.
        click(R.id.cutom);
        // Pixels, mm (px / 12), cm (px / 120), inches (px / 304.8) of a 1080 x 1920 screen.
        int[][] limits = {{1080, 1920}, {90, 160}, {9, 16}, {3, 6}};
        String warn = crop.getString(R.string.size_warn) + " ";
        for (int unit = 0; unit < 4; unit++) {
            int width = limits[unit][0];
            int height = limits[unit][1];
            // A value passes while it is below limit + 1: 1080.9 px passes and 1081 px fails.
            assertTrue(crop.isWidthValid(width + 0.9f, unit) && crop.isHeightValid(height + 0.9f, unit));
            assertFalse(crop.isWidthValid(width + 1, unit));
            assertFalse(crop.isHeightValid(height + 1, unit));
            // A failed check leaves the unit's limit in the field's error text.
            assertEquals(warn + width, crop.widthEdit.getError().toString());
            assertEquals(warn + height, crop.heightEdit.getError().toString());
        }
        // Conversions truncate: 2.55 cm gives 25 mm, not 26, and 1.5 in gives 38 mm from 38.1.
        assertEquals(25, CropPhotoActivity.cmToMillimeters(2.55f));
        assertEquals(38, CropPhotoActivity.inchesToMillimeters(1.5f));
    }

    @Test
    public void prevSizeComesBackWholeAsTheFirstGroup() {
        Context app = RuntimeEnvironment.getApplication();
        String lastUsed = app.getString(R.string.list_title_1);
        // With nothing saved under prevSize, the Last Used group exists but holds no size.
        assertTrue(SizeCatalog.getSizeCategories(app).get(lastUsed).isEmpty());

        PhotoSize size = new PhotoSize(851, 315, PhotoSize.UNIT_PIXEL, R.drawable.flag_in, "Head", "Desc");
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("prevSize", size.toString()).commit();
        // Last Used comes first in the map's order, and the saved string is parsed back with all
        // six fields intact.
        List<PhotoSize> first = SizeCatalog.getSizeCategories(app).values().iterator().next();
        assertEquals(1, first.size());
        PhotoSize back = first.get(0);
        assertEquals(851, back.width);
        assertEquals(315, back.height);
        assertEquals(PhotoSize.UNIT_PIXEL, back.unit);
        assertEquals(R.drawable.flag_in, back.drawableId);
        assertEquals("Head", back.headText);
        assertEquals("Desc", back.descText);
    }

    @Test
    public void doneScalesByUnitAndHandsTheCropToEnhance() {
        // ratio3 is 4:3, so the window covers 400 x 300 of the 400 x 500 photo.
        click(R.id.ratio3);
        PhotoSize[] sizes = {
                new PhotoSize(35, 45, PhotoSize.UNIT_MM, 0, "MM", "MM"),
                new PhotoSize(300, 200, PhotoSize.UNIT_PIXEL, 0, "PIXEL", "PIXEL"),
                new PhotoSize(40, 40, PhotoSize.UNIT_DEFAULT, 0, "default", "default")};
        // Millimetre sizes are scaled at 12 px per mm (35 x 45 mm gives 420 x 540), pixel sizes
        // are used as given even when their shape differs from the window, and UNIT_DEFAULT keeps
        // the crop's own 400 x 300.
        int[][] results = {{420, 540}, {300, 200}, {400, 300}};
        for (int i = 0; i < sizes.length; i++) {
            crop.selectedSize = sizes[i];
            crop.findViewById(R.id.done).performClick();
            // CropPhotoActivity.bitmap is static; each press of done replaces it with that pass's
            // result.
            assertEquals(results[i][0], CropPhotoActivity.bitmap.getWidth());
            assertEquals(results[i][1], CropPhotoActivity.bitmap.getHeight());
            // getNextStartedActivity removes the intent it returns, so each pass checks the start
            // caused by its own click.
            assertEquals(EnhanceActivity.class.getName(),
                    shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
