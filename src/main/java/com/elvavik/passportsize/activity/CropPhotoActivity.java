/*
 * Shows the image left by StraightenActivity in a crop view and lets the user fix the crop shape
 * in one of four ways: preset ratio buttons, a free crop, a grouped catalog of standard sizes, or
 * a custom width and height in pixels, millimetres, centimetres or inches. Every choice replaces
 * the shared selectedSize, and the done handler reads that size's unit to decide whether and how
 * to rescale the cropped bitmap. It then stores the bitmap in a static field and starts
 * EnhanceActivity. Custom input is checked against limits that onCreate derives from the screen
 * size, so onCreate must run before either custom dialog check. The last accepted custom entry and
 * unit are kept in fields, and a catalog pick is saved to shared preferences.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.PhotoSize;
import com.elvavik.passportsize.share.RatioListAdapter;
import com.elvavik.passportsize.share.SizeCatalog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CropPhotoActivity extends Activity implements View.OnClickListener {
    /**
     * Overwritten on every press of done, with null when the crop view returns no image. Being
     * static, it outlives this instance.
     */
    public static Bitmap bitmap = null;
    public CropImageView cropImageView;
    /**
     * Set to the newest instance in onCreate, so it points at whichever crop screen was created
     * last.
     */
    public static Activity activity;
    /**
     * Replaced by each ratio button, catalog pick or accepted custom entry. Its unit tells the
     * done handler how to scale: a default unit keeps the crop as is, mm scales at 12 px per mm,
     * and pixel scales to the exact width and height.
     */
    public PhotoSize selectedSize;
    public ExpandableListView ratioList;
    private ExpandableListAdapter ratioAdapter;
    /**
     * Rebuilt from SizeCatalog each time the standard dialog opens. The LinkedHashMap keeps
     * insertion order, so the group positions in the list follow the catalog's order.
     */
    private LinkedHashMap<String, List<PhotoSize>> groupedRatios;
    private List<String> groupNames;
    /**
     * These placeholders are replaced in onCreate by 90% of the screen size before any dialog can
     * use them.
     */
    private int dialogHeight=800;
    private int dialogWidth=600;
    /**
     * These fields are reassigned each time the custom dialog opens, so the range checks always
     * mark the fields of the dialog on screen. They are null until that dialog has been opened
     * once.
     */
    public EditText heightEdit,widthEdit;
    /**
     * heightText, widthText and unitPosition hold the last accepted custom entry. They are updated
     * only when OK accepts the values and are used to refill the dialog when it reopens.
     */
    public String heightText="";
    SharedPreferences prefs;
    private int screenHeight=0,screenWidth=0;
    public HorizontalScrollView scrollView;
    /**
     * Upper limits per unit, computed once in onCreate. For a 1080 px wide screen the width limits
     * are 1080 px, 90 mm (1080 / 12), 9 cm (1080 / 120) and 3 inches (1080 / 304.8 = 3.54,
     * truncated).
     */
    private int maxHeightPixels,maxWidthPixels,maxWidthMm,maxHeightMm,maxWidthCm,maxHeightCm,maxWidthInches,maxHeightInches;
    public int unitPosition=0;
    public String widthText="";

    /**
     * Multiplies by 10 and truncates toward zero, so 3.57 cm becomes 35 mm.
     */
    public static   int cmToMillimeters (float cm){
        int mm = (int)(cm * 10);
        return mm;
    }

    /**
     * Truncates rather than rounds, so 2 inches (50.8 mm) becomes 50 mm and 1.5 inches (38.1 mm)
     * becomes 38 mm.
     */
    public static   int inchesToMillimeters (float inches){
        double mm = inches * 25.4;
        return (int)mm;
    }

    // error dialog
    private void showErrorDialog(String title, String msg){
        // Builds a single-button alert that uses the device default dialog theme on API 14 and
        // later and the older dialog theme below it. OK only dismisses the alert, so showing an
        // error never changes the selected size or the bitmap.
        final AlertDialog alertDialog;

        int currentVersion = Build.VERSION.SDK_INT;
        int androidThemeDialog;
        if(currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            androidThemeDialog = android.R.style.Theme_DeviceDefault_Dialog;
        }else {
            androidThemeDialog = android.R.style.Theme_Dialog;
        }

        alertDialog = new AlertDialog.Builder(this,androidThemeDialog).create();

        alertDialog.setTitle(title);
        alertDialog.setIcon(R.drawable.icon);

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        // Setting OK Button
        alertDialog.setButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        // The animation style is set on the window attributes before show, so it applies to this
        // alert's entry and exit.
        alertDialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation_;
        // Showing Alert Message
        alertDialog.show();
    }

    //Check width range
    public final boolean isWidthValid(float width,int choice){
        // choice is the unit spinner position, which follows the adapter order in the custom
        // dialog: 0 pixels, 1 mm, 2 cm, 3 inches. The value is truncated to int before the
        // comparison, so 90.9 mm passes against a limit of 90. A width out of range puts an error
        // on widthEdit and returns false. A choice outside 0 to 3 returns false and shows no
        // error.
        if(choice == 0) {
            if((int)width <= maxWidthPixels)
                return true;
            else {
                widthEdit.setError(getResources().getString(R.string.size_warn) + " " +maxWidthPixels);
            }
        }
        if(choice == 1) {
            if((int)width <= maxWidthMm)
                return true;
            else{
                widthEdit.setError(getResources().getString(R.string.size_warn) + " " +maxWidthMm);
            }
        }
        if(choice == 2) {
            // The centimetre branch compares against maxWidthCm, the screen width divided by 120,
            // and shows that number in the error.
            if((int)width <= maxWidthCm)
                return true;
            else{
                widthEdit.setError(getResources().getString(R.string.size_warn) + " " + maxWidthCm);
            }
        }
        if(choice == 3) {
            if((int)width <= maxWidthInches)
                return true;
            else{
                widthEdit.setError(getResources().getString(R.string.size_warn) + " " + maxWidthInches);
            }
        }
        return false;
    }

    //Check height range
    public final boolean isHeightValid(float height,int choice){
        // Mirrors the width check, using the height limits and heightEdit. On a 1920 px tall
        // screen the limits are 1920 px, 160 mm, 16 cm and 6 inches (1920 / 304.8 = 6.3,
        // truncated).
        if(choice == 0) {
            if((int)height <= maxHeightPixels)
                return true;
            else{
                heightEdit.setError(getResources().getString(R.string.size_warn) + " " +maxHeightPixels);
            }
        }
        if(choice == 1) {
            if((int)height <= maxHeightMm)
                return true;
            else{
                heightEdit.setError(getResources().getString(R.string.size_warn) + " " +maxHeightMm);
            }
        }
        if(choice == 2) {
            if((int)height <= maxHeightCm)
                return true;
            else{
                heightEdit.setError(getResources().getString(R.string.size_warn) + " " + maxHeightCm);
            }
        }
        if(choice == 3) {
            if((int)height <= maxHeightInches)
                return true;
            else{
                heightEdit.setError(getResources().getString(R.string.size_warn) + " " + maxHeightInches);
            }
        }
        return false;
    }

    //Handle button clicks
    @Override
    public void onClick(View v) {
        // Dispatches by view id. The preset, free, standard and custom branches only change the
        // crop shape and selectedSize; only done produces a bitmap.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

            case R.id.ratio1:
                // Each preset fixes the crop ratio and resets selectedSize to the default unit, so
                // done keeps the crop at its cropped pixel size without rescaling.
                cropImageView.setAspectRatio(1, 1);
                selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");
                break;

            case R.id.ratio2:
                cropImageView.setAspectRatio(2,2);
                selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");
                break;

            case R.id.ratio3:
                cropImageView.setAspectRatio(4,3);
                selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");
                break;

            case R.id.ratio4:
                cropImageView.setAspectRatio(9,16);
                selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");
                break;

            case R.id.done:
                try {
                    // The crop can fail for reasons such as memory, so the whole step sits inside
                    // the try and any failure ends in the invalid-size dialog rather than a crash.
                    bitmap = cropImageView.getCroppedImage();
                    if(bitmap!=null){

                        // Example for a mm size of 35 x 45: the crop is rescaled to 420 x 540 px.
                        // A pixel size of 600 x 800 is used as is. The default unit, and any other
                        // unit, skip scaling.
                        if(selectedSize.unit==PhotoSize.UNIT_DEFAULT)
                        {
                            // default size: keep the cropped bitmap as it is
                        }
                        else if(selectedSize.unit==PhotoSize.UNIT_MM)
                        {
                            bitmap = Bitmap.createScaledBitmap(bitmap, selectedSize.width *12, selectedSize.height *12, true);

                        }
                        else if(selectedSize.unit==PhotoSize.UNIT_PIXEL)
                        {
                            bitmap = Bitmap.createScaledBitmap(bitmap, selectedSize.width, selectedSize.height, true);
                        }
                        // The result travels to EnhanceActivity only through the static bitmap
                        // field, so it must be assigned before this call.
                        startActivity(new Intent(CropPhotoActivity.this,EnhanceActivity.class));
                    }
                    else {
                        // A null crop is reported as an invalid ratio. No activity is started, and
                        // the static bitmap is left null.
                        showErrorDialog(getResources().getString(R.string.invalid_ratio_title),getResources().getString(R.string.invalid_ratio_msg));
                    }
                } catch (final OutOfMemoryError oom) {
                    // Rescaling to a large size can exhaust memory. Catching the error keeps the
                    // activity alive and lets the user choose a smaller size.
                    oom.printStackTrace();
                    showErrorDialog(getResources().getString(R.string.invalid_size_title),getResources().getString(R.string.invalid_size_msg));

                }catch (RuntimeException e) {
                    e.printStackTrace();
                    showErrorDialog(getResources().getString(R.string.invalid_size_title),getResources().getString(R.string.invalid_size_msg));

                }

                break;


            case R.id.free:
                // The overlay ratio is reset to 1:1 before fixed mode is switched off, so a later
                // switch back to a fixed ratio does not start from the previous preset.
                cropImageView.cropOverlayView.setAspectRatioX(1);
                cropImageView.cropOverlayView.setAspectRatioY(1);
                cropImageView.setFixedAspectRatio(false);
                selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");
                break;

            case R.id.standard:
                // The dialog, catalog and adapter are built anew on every click, so no state from
                // an earlier catalog dialog carries over.
                final Dialog dialog = new Dialog(this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.photo_ratio_dialog);
                ratioList = dialog.findViewById(R.id.expandableListView);
                groupedRatios = SizeCatalog.getSizeCategories(CropPhotoActivity.this);
                groupNames = new ArrayList<>(groupedRatios.keySet());
                ratioAdapter = new RatioListAdapter(CropPhotoActivity.this,groupNames, groupedRatios);
                ratioList.setAdapter(ratioAdapter);
                // The list opens with the first three groups expanded. The collapse button below
                // closes positions 0 to 3.
                ratioList.expandGroup(0);
                ratioList.expandGroup(1);
                ratioList.expandGroup(2);

                dialog.findViewById(R.id.btn_collapse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ratioList.collapseGroup(0);
                        ratioList.collapseGroup(1);
                        ratioList.collapseGroup(2);
                        ratioList.collapseGroup(3);
                    }
                });
                dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation_;

                // The width and height come from onCreate, 90% of the screen, for example 972 x
                // 1728 on a 1080 x 1920 display. They are set on the window attributes before
                // show.
                dialog.getWindow().getAttributes().width=dialogWidth;
                dialog.getWindow().getAttributes().height=dialogHeight;
                dialog.show();
                ratioList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // The child object is a PhotoSize from the catalog. Its width and height
                        // set the crop ratio, and its unit later decides the scaling in done.
                        selectedSize = (PhotoSize)parent.getExpandableListAdapter().getChild(groupPosition,childPosition);
                        cropImageView.setAspectRatio(selectedSize.width, selectedSize.height);
                        dialog.dismiss();

                        // The pick is stored under "prevSize" as the PhotoSize's toString text.
                        // commit writes synchronously before the handler returns.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("prevSize", selectedSize.toString());
                        editor.commit();
                        // Returning false leaves the click unconsumed, so the list's default
                        // child-click handling still runs.
                        return false;
                    }
                });
                break;

            case R.id.cutom:
                // Each opening builds a new dialog. The text fields are refilled from the last
                // accepted values, which are empty until OK has succeeded once.
                final Dialog dialogCustom = new Dialog(this);
                dialogCustom.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogCustom.setContentView(R.layout.custom_ratio_dialog);

                widthEdit = dialogCustom.findViewById(R.id.dimen_width);
                heightEdit = dialogCustom.findViewById(R.id.dimen_height);

                widthEdit.setText(widthText);
                heightEdit.setText(heightText);


                final Spinner spinner = dialogCustom.findViewById(R.id.unit_spinner);
                // The order of these four strings defines the choice numbers that the range checks
                // and the OK handler use.
                ArrayAdapter arrayAdapter = new ArrayAdapter(CropPhotoActivity.this,R.layout.unit_list_item,new String[]{getResources().getString(R.string.pixels),getResources().getString(R.string.milli),getResources().getString(R.string.centi),getResources().getString(R.string.inch)});
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
                // restore the last unit only after the adapter is set, setAdapter resets the selection
                spinner.setSelection(unitPosition);

                // A unit change re-checks both fields against the new unit's limits. A field that
                // is empty or not a number throws NumberFormatException, which is only logged, so
                // a half-filled form shows no error for that field.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String widthString = widthEdit.getText().toString().trim();
                        String heightString = heightEdit.getText().toString().trim();
                        int choice = spinner.getSelectedItemPosition();
                        try {
                            isWidthValid(Float.parseFloat(widthString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            isHeightValid(Float.parseFloat(heightString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Each edit re-checks both fields, not only the one typed in, so an error mark on
                // the other field is refreshed against the current unit.
                widthEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String widthString = widthEdit.getText().toString().trim();
                        String heightString = heightEdit.getText().toString().trim();
                        int choice = spinner.getSelectedItemPosition();
                        try {
                            isWidthValid(Float.parseFloat(widthString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            isHeightValid(Float.parseFloat(heightString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Same two checks as the width watcher, so typing in either field gives the same
                // result.
                heightEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String widthString = widthEdit.getText().toString().trim();
                        String heightString = heightEdit.getText().toString().trim();
                        int choice = spinner.getSelectedItemPosition();
                        try {
                            isWidthValid(Float.parseFloat(widthString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            isHeightValid(Float.parseFloat(heightString),choice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                Button buttonOk = dialogCustom.findViewById(R.id.button_ok);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parsing both values first means an empty or non-numeric field fails at
                        // once into the catch, which shows a toast and leaves the dialog open.
                        String widthString = widthEdit.getText().toString().trim();
                        String heightString = heightEdit.getText().toString().trim();
                        int choice = spinner.getSelectedItemPosition();
                        try {
                            float widthValue = Float.parseFloat(widthString);
                            float heightValue = Float.parseFloat(heightString);
                            Log.i("testing","Width : "+widthValue+"  and Height : "+heightValue+" Selected Postion : "+choice);

                            // Pixels are stored with the pixel unit, so done scales the crop to
                            // exactly this size. Decimals are dropped, so 600.7 becomes 600.
                            if(choice == 0) {
                                // The && means the height is checked only when the width passes,
                                // so a width error can hide a height error until the width is
                                // corrected. When a check fails, nothing is stored and the dialog
                                // stays open showing the error mark.
                                if(isWidthValid(widthValue,choice) && isHeightValid(heightValue,choice)) {
                                    selectedSize = new PhotoSize((int)widthValue,(int)heightValue, PhotoSize.UNIT_PIXEL,0,"PIXEL","PIXEL");
                                    cropImageView.setAspectRatio((int)widthValue, (int)heightValue);
                                    dialogCustom.dismiss();
                                    widthText = widthString;
                                    heightText = heightString;
                                    unitPosition = choice;
                                }
                            }
                            // Millimetres are truncated to whole mm and stored with the mm unit,
                            // so 35 x 45 mm gives a crop of 420 x 540 px in done.
                            if(choice == 1) {
                                if(isWidthValid(widthValue,choice) && isHeightValid(heightValue,choice)) {
                                    selectedSize = new PhotoSize((int)widthValue,(int)heightValue, PhotoSize.UNIT_MM,0,"MM","MM");
                                    cropImageView.setAspectRatio((int)widthValue, (int)heightValue);
                                    dialogCustom.dismiss();
                                    widthText = widthString;
                                    heightText = heightString;
                                    unitPosition = choice;
                                }
                            }
                            // Centimetres are stored as mm. For example, 3.5 x 4.5 cm becomes 35 x
                            // 45 mm, and done scales the crop to 420 x 540 px. The crop ratio uses
                            // the same mm values.
                            if(choice == 2) {
                                if(isWidthValid(widthValue,choice) && isHeightValid(heightValue,choice)) {
                                    selectedSize = new PhotoSize(cmToMillimeters(widthValue),cmToMillimeters(heightValue), PhotoSize.UNIT_MM,0,"CM","CM");
                                    cropImageView.setAspectRatio(cmToMillimeters(widthValue), cmToMillimeters(heightValue));
                                    dialogCustom.dismiss();
                                    widthText = widthString;
                                    heightText = heightString;
                                    unitPosition = choice;
                                }
                            }
                            // Inches are stored as mm. For example, 2 x 2 inches becomes 50 x 50
                            // mm (50.8 truncated), and done scales the crop to 600 x 600 px.
                            if(choice == 3) {
                                if(isWidthValid(widthValue,choice) && isHeightValid(heightValue,choice)) {
                                    selectedSize = new PhotoSize(inchesToMillimeters(widthValue),inchesToMillimeters(heightValue), PhotoSize.UNIT_MM,0,"INCHES","INCHES");
                                    cropImageView.setAspectRatio(inchesToMillimeters(widthValue), inchesToMillimeters(heightValue));
                                    dialogCustom.dismiss();
                                    widthText = widthString;
                                    heightText = heightString;
                                    unitPosition = choice;
                                }
                            }


                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(CropPhotoActivity.this,getResources().getString(R.string.fill_details),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button buttonCancel = dialogCustom.findViewById(R.id.button_cancel);
                // Cancel closes the dialog without touching selectedSize or the remembered text
                // and unit.
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCustom.dismiss();
                    }
                });

                dialogCustom.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation_;
                dialogCustom.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen features are requested before setContentView, because Android
        // rejects a window feature requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_photo);

        activity = this;
        // The same "MyPrefs" file receives the catalog pick under "prevSize".
        prefs = this.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        cropImageView = findViewById(R.id.cropImageView);
        // The image comes from StraightenActivity's static bitmap, so that field must already hold
        // the image when this activity is created.
        cropImageView.setImageBitmap(StraightenActivity.bitmap);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog size is 90% of the display in each direction. For example, 1080 x 1920 gives
        // 972 x 1728.
        dialogWidth = (int)(displayMetrics.widthPixels * 0.9);
        dialogHeight = (int)(displayMetrics.heightPixels * 0.9);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // All eight limits depend only on the screen size read above, so they are fixed for the
        // life of this instance. The mm limits assume the same 12 px per mm that done uses when it
        // rescales.
        maxWidthPixels = screenWidth;
        maxHeightPixels = screenHeight;
        maxWidthMm = screenWidth / 12;
        maxHeightMm = screenHeight / 12;
        maxWidthCm = screenWidth / 120;
        maxHeightCm = screenHeight / 120;
        maxWidthInches = (int)(screenWidth / (25.4 * 12));
        maxHeightInches = (int)(screenHeight / (25.4 * 12));

        //default photo size, width = 40, height = 40
        selectedSize = new PhotoSize(40,40, PhotoSize.UNIT_DEFAULT,0,"default","default");

        scrollView = findViewById(R.id.horizontalscrollview);

        // Posting with a 500 ms delay, instead of running at once, starts the hint animation on
        // the scroll view's first child after the screen has appeared.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                View child = scrollView.getChildAt(0);
                child.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scroll));
            }
        }, 500);

        // The blink animation draws attention to the done button, the only action that produces a
        // cropped bitmap.
        Animation bannerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);
        findViewById(R.id.done).startAnimation(bannerAnimation);

    }
}
