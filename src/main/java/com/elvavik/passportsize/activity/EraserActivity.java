/*
 * Runs the photo editing screen. onCreate binds the views and listeners, then after a 1000 ms
 * delay shows a progress dialog and starts ImportBitmapRunnable on a worker thread. Closing that
 * dialog fires ImportDismissListener, which creates the EraserView held in editor; until then
 * editor is null and onClick turns away every button except back. Each tool button goes through
 * onClick to selectMode, which updates highlights and panels, and to editor.setMode. Seek bars,
 * undo/redo state and editor reports reach this class through small listener classes that read and
 * write its package-visible and public fields. The shared preference "needForTut" decides whether
 * the guided tutorial runs, and skipping or completing it stores false.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;
import com.elvavik.passportsize.share.EraserView;
import com.elvavik.passportsize.share.TouchMoveListener;

/**
 * Screen where the user erases, restores, lasso-cuts or zooms an imported photo; the result leaves
 * through the static resultBitmap for FeatherActivity, which the save starts for request 224.
 */
public class EraserActivity extends Activity implements OnClickListener{
	/**
	 * Filled in onClick's save case, and set back to null when that save runs out of memory.
	 */
	public static Bitmap resultBitmap;
	public static Activity currentActivity = null;

	public RelativeLayout autoBtnLayout, eraseBtnLayout,restoreBtnLayout,lassoBtnLayout,zoomBtnLayout;
	public RelativeLayout arrowUpLayout,autoPanel,colorPanel,bwPanel,lassoPanel,descPanel,instr1Panel,instr2Panel,seekContainer;
	/**
	 * Tool layouts in the fixed order auto, erase, restore, lasso, zoom, as filled in onCreate;
	 * modeOverlays holds the matching overlay views at the same indexes, and selectMode walks both
	 * in step.
	 */
	private View[] modeLayouts = new View[5];
	private View[] modeOverlays = new View[5];
	public RelativeLayout outsideCutLayout, insideCutLayout,offsetSeekLayout,zoomPanel;
    Typeface typeface;
    public ImageButton autoButton,eraseButton,restoreButton,lassoButton,zoomButton;
	public EraserView editor;
	ImageView resultView;
    /**
     * Bounds of the editing area: screenWidth is the display width and viewHeight the display
     * height less dpToPx(this, 120); the imported image and the backgrounds are scaled to fit
     * them.
     */
    public int viewHeight,screenWidth;
    /**
     * Size of the imported image before its transparent padding is added, set by
     * ImportBitmapRunnable; the save path brings the edited result back to exactly this size.
     */
    public static int imageHeight,imageWidth;

	SeekBar offsetSeek, radiusSeek, thresholdSeek;
	private SeekBar autoSeek, lassoSeek;

	public ImageButton undoButton, redoButton;
	public RelativeLayout upBtnsPanel, downBtnsPanel;
	private RelativeLayout downLayout;
	private ImageButton upButton, bgButton;
	public ImageView bgImage;
	private ImageView backView;
	private Button saveButton;
	private LinearLayout offsetLayout, lassoCutLayout;
	private TextView headerText,descText;
	RelativeLayout mainLayout;

	private LinearLayout thresholdLayout;
    public TextView undoText,redoText;
    public LinearLayout instrPanel;
	/**
	 * Image being imported: written on the worker thread by ImportBitmapRunnable, then read and
	 * recycled by ImportDismissListener once the progress dialog closes.
	 */
	public Bitmap workBitmap = null;
	/**
	 * Set by ImportBitmapRunnable on a null image, an exception or running out of memory;
	 * ImportDismissListener then shows an error and finishes. The delayed import task in onCreate
	 * resets it before starting.
	 */
	public boolean importFailed = false;
	private Animation slideUpAnim,slideDownAnim;
	public Animation scaleAnim;
    /**
     * Which background comes next, cycling from 1 to 6 in the btn_bg case; it is static, so
     * onCreate resets it to 1 to match the tbg drawable shown first.
     */
    public static int backgroundIndex = 1;
    SharedPreferences prefs;
	/**
	 * Static copy of the "needForTut" preference, loaded in onCreate; the helper classes read it
	 * to choose between tutorial and normal behaviour.
	 */
	public static boolean showTutorial = false;
    /**
     * Takes the view id of one of modeLayouts, not an array index. The matching layout and overlay
     * get the selected background and all others the plain one; then the branch for that id shows
     * its settings row and header text. Each seek bar is placed at editor.getOffset() + 150, the
     * inverse of OffsetSeekListener, so an offset of -20 puts the bar at 130 and moving the bar
     * maps straight back.
     */
    private void selectMode(int index){
    	for (int i = 0; i < modeLayouts.length; i++) {
			if(modeLayouts[i].getId() == index){
				modeLayouts[i].setBackgroundResource(R.drawable.crop_buttons1);
				modeOverlays[i].setBackgroundResource(R.drawable.crop_buttons1);
			}else{
				modeLayouts[i].setBackgroundResource(R.drawable.crop_buttons);
				modeOverlays[i].setBackgroundColor(Color.TRANSPARENT);
			}
		}
    	if(index==R.id.erase_btn_lay){
    		offsetSeek.setProgress(editor.getOffset() + 150);
    		offsetLayout.setVisibility(View.VISIBLE);
    		thresholdLayout.setVisibility(View.GONE);
    		lassoCutLayout.setVisibility(View.GONE);
    		headerText.setText(getResources().getString(R.string.erase));
		}
    	if (index==R.id.auto_btn_lay) {
    		autoSeek.setProgress(editor.getOffset() + 150);
    		offsetLayout.setVisibility(View.GONE);
    		thresholdLayout.setVisibility(View.VISIBLE);
    		lassoCutLayout.setVisibility(View.GONE);
    		headerText.setText(getResources().getString(R.string.auto));
		}
    	if (index==R.id.lasso_btn_lay) {
    		lassoSeek.setProgress(editor.getOffset() + 150);
    		offsetLayout.setVisibility(View.GONE);
    		thresholdLayout.setVisibility(View.GONE);
    		lassoCutLayout.setVisibility(View.VISIBLE);
    		headerText.setText(getResources().getString(R.string.lasso));
		}
    	if (index==R.id.restore_btn_lay) {
    		offsetSeek.setProgress(editor.getOffset() + 150);
    		offsetLayout.setVisibility(View.VISIBLE);
    		thresholdLayout.setVisibility(View.GONE);
    		lassoCutLayout.setVisibility(View.GONE);
    		headerText.setText(getResources().getString(R.string.restore));
		}
    	if (index==R.id.zoom_btn_lay) {
    		offsetLayout.setVisibility(View.GONE);
    		thresholdLayout.setVisibility(View.GONE);
    		lassoCutLayout.setVisibility(View.GONE);
    		headerText.setText(getResources().getString(R.string.zoom));
		}
    	// resultView, which ImportDismissListener fills with the original image under a
    	// translucent green layer, is visible only in restore mode.
    	if(index==R.id.restore_btn_lay)
    		resultView.setVisibility(View.VISIBLE);
    	else
    		resultView.setVisibility(View.GONE);
    	
    	// Every mode except zoom hands mainLayout's current horizontal scale to the editor;
    	// ImportDismissListener resets that scale to 1 after import.
    	if(index!=R.id.zoom_btn_lay)
    		editor.setZoomScale(mainLayout.getScaleX());
    }
    
    /**
     * Slides the tool panel up or down. Showing plays slideUpAnim and hides the lower bar when the
     * animation ends. In the tutorial, that end also starts the auto step: it hides the arrow
     * hint, pulses the auto panel and enables the auto button. Hiding does nothing during the
     * tutorial, so the panel stays up there.
     */
    private void setUpPanelVisible(boolean isVisible){
    	if (isVisible) {
    		// Acting only while the panel is not yet visible keeps repeated taps from restarting
    		// the slide.
    		if (upBtnsPanel.getVisibility() != View.VISIBLE) {
    			upBtnsPanel.setVisibility(View.VISIBLE);
    			upBtnsPanel.startAnimation(slideUpAnim);
    			
    			slideUpAnim.setAnimationListener(new AnimationListener() {
        			@Override
        			public void onAnimationStart(Animation animation) {}
        			
        			@Override
        			public void onAnimationRepeat(Animation animation) {}
        			
        			@Override
        			public void onAnimationEnd(Animation animation) {
        				downBtnsPanel.setVisibility(View.INVISIBLE);
        				if(showTutorial)
        				{
        					arrowUpLayout.setVisibility(View.GONE);
        					arrowUpLayout.clearAnimation();
        					autoPanel.setVisibility(View.VISIBLE);
        					autoPanel.startAnimation(scaleAnim);
        					autoButton.setEnabled(true);
        					autoBtnLayout.startAnimation(scaleAnim);
        				}
        			}
        		});
			}
		} else {
			if (!showTutorial) {

				if (upBtnsPanel.getVisibility() == View.VISIBLE) {
					upBtnsPanel.startAnimation(slideDownAnim);
					
					// The lower bar appears as soon as the slide starts, while the upper panel is
					// removed only when it ends, so it stays visible for the whole slide.
					slideDownAnim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							downBtnsPanel.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							upBtnsPanel.setVisibility(View.GONE);	
						}
					});
				}
			}
		}
    }
	
	/**
	 * Updates one undo or redo button: its icon, its enabled flag and its count text. The work is
	 * wrapped in runOnUiThread, which runs it at once on the UI thread and posts it otherwise, so
	 * UndoRedoCallback can call this from whichever thread the editor reports on.
	 */
	public final void setButtonState(final TextView textView, final int count, final ImageView imageView, final int imageResource, final boolean enabled) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				imageView.setBackgroundResource(imageResource);
				imageView.setEnabled(enabled);
				textView.setText(String.valueOf(count));
			}
		});
	}
	
	
	/**
	 * A RESULT_OK reply to request 224 closes this screen and passes RESULT_OK up to its own
	 * caller; any other reply or request leaves the user here to keep editing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 224) {

				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	
	/**
	 * Builds one of four confirmation dialogs: the theme follows the SDK level and the text
	 * follows showTutorial. In the tutorial, the skip button stores needForTut as false and
	 * finishes, while cont has no listener and only closes the dialog. Otherwise the yes label
	 * sits on the negative button, which finishes, and no sits on the positive button, which
	 * cancels the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog alert = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		    if (showTutorial) {
				alert = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setTitle(getResources().getString(R.string.tut_ext_title)).setIcon(R.drawable.icon).setMessage(getResources().getString(R.string.tut_ext_msg)).setPositiveButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("needForTut", false);
						editor.commit();
						finish();
					}
				}).setNegativeButton(getResources().getString(R.string.cont), null).create();
		    } else {
				alert = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setTitle(getResources().getString(R.string.alert)).setIcon(R.drawable.icon).setMessage(getResources().getString(R.string.exit_cut_page)).setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        finish();
				    }
				
				}).setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which )
				    {
				        dialog.cancel();
				    }
				    }).create();
		    }
		}else{
		    if (showTutorial) {
				alert = new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setTitle(getResources().getString(R.string.tut_ext_title)).setIcon(R.drawable.icon).setMessage(getResources().getString(R.string.tut_ext_msg)).setPositiveButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("needForTut", false);
						editor.commit();
						finish();
					}
				}).setNegativeButton(getResources().getString(R.string.cont), null).create();
		    } else {
				alert = new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setTitle(getResources().getString(R.string.alert)).setIcon(R.drawable.icon).setMessage(getResources().getString(R.string.exit_cut_page)).setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        finish();
				    }
				
				}).setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which )
				    {
				        dialog.cancel();
				    }
				    }).create();
		    }
		}
		
		// The window animation is set through the dialog window's attributes before show, so the
		// dialog opens with DialogAnimation_.
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.windowAnimations = R.style.DialogAnimation_;
		alert.show();
	}


	/**
	 * Single click handler for every button on the screen. Each tool has three ids: its overlay
	 * (the lay1 id), its button and its rel layout. All three run the same steps, but only the
	 * button and the rel layout slide the tool panel down afterwards, so tapping the overlay keeps
	 * the panel open.
	 */
	@Override
	public void onClick(View v) {
		// The editor exists only after the import dialog closes; before that, every button except
		// back shows a warning toast and does nothing.
		if(editor==null && v.getId()!=R.id.btn_back){
			Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.rel_down:
			setUpPanelVisible(false);
			break;
		case R.id.btn_up:
			setUpPanelVisible(true);
			break;
		case R.id.auto_btn_lay1:
		case R.id.auto_btn:
		case R.id.auto_btn_rel:
			selectMode(R.id.auto_btn_lay);
			// Editing tools make the editor accept touches and remove the TouchMoveListener that
			// zoom mode puts on mainLayout, so strokes reach the editor; zoom does the reverse.
			// Auto is editor mode 2.
			editor.setEditable(true);
			mainLayout.setOnTouchListener(null);
			editor.setMode(2);
			editor.invalidate();
			if(v.getId()!=R.id.auto_btn_lay1)
			setUpPanelVisible(false);
			// In the tutorial, tapping auto closes its hint and shows the next instruction in
			// descPanel; ModeChangeRunnable later hides descPanel and moves on to the next step.
			if(showTutorial)
			{
				autoPanel.setVisibility(View.GONE);
				autoPanel.clearAnimation();
				descText.setText(getResources().getString(R.string.targate_drag));
				descPanel.setVisibility(View.VISIBLE);
				descPanel.startAnimation(scaleAnim);
				instrPanel.setVisibility(View.GONE);
				autoBtnLayout.clearAnimation();
			}
			break;
		case R.id.erase_btn_lay1:
		case R.id.erase_btn:
		case R.id.erase_btn_rel:
			selectMode(R.id.erase_btn_lay);
			editor.setEditable(true);
			mainLayout.setOnTouchListener(null);
			editor.setMode(1);
			editor.invalidate();
			if(v.getId()!=R.id.erase_btn_lay1)
			setUpPanelVisible(false);
			if(showTutorial)
			{
				colorPanel.setVisibility(View.GONE);
				colorPanel.clearAnimation();
				descText.setText(getResources().getString(R.string.drag_color));
				descPanel.setVisibility(View.VISIBLE);
				descPanel.startAnimation(scaleAnim);
				eraseBtnLayout.clearAnimation();
			}
			break;
		case R.id.restore_btn_lay1:
		case R.id.restore_btn:
		case R.id.restore_btn_rel:
			selectMode(R.id.restore_btn_lay);
			editor.setEditable(true);
			mainLayout.setOnTouchListener(null);
			// Restore is editor mode 4; selectMode also shows resultView for it.
			editor.setMode(4);
			editor.invalidate();
			if(v.getId()!=R.id.restore_btn_lay1)
			setUpPanelVisible(false);
			if(showTutorial)
			{
				bwPanel.setVisibility(View.GONE);
				bwPanel.clearAnimation();
				descText.setText(getResources().getString(R.string.drag_bw));
				descPanel.setVisibility(View.VISIBLE);
				descPanel.startAnimation(scaleAnim);
				restoreBtnLayout.clearAnimation();
			}
			break;
		case R.id.lasso_btn_lay1:
		case R.id.lasso_btn:
		case R.id.lasso_btn_rel:
			// Lasso (editor mode 3) shows the offset row before selecting the mode;
			// EditorActionListener hides it again when the editor reports mode 5.
			offsetSeekLayout.setVisibility(View.VISIBLE);
			selectMode(R.id.lasso_btn_lay);
			editor.setEditable(true);
			mainLayout.setOnTouchListener(null);
			editor.setMode(3);
			editor.invalidate();
			if(v.getId()!=R.id.lasso_btn_lay1)
			setUpPanelVisible(false);
			if(showTutorial)
			{
				lassoPanel.setVisibility(View.GONE);
				lassoPanel.clearAnimation();
				descText.setText(getResources().getString(R.string.draw_lasso));
				descPanel.setVisibility(View.VISIBLE);
				descPanel.startAnimation(scaleAnim);
				lassoBtnLayout.clearAnimation();
			}
			break;
		case R.id.zoom_btn_lay1:
		case R.id.zoom_btn:
		case R.id.zoom_btn_rel:
			// Zoom turns editor touch off and gives mainLayout a fresh TouchMoveListener, so
			// touches go to that listener instead of the editor; the editor runs in mode 0, the
			// same mode it starts in after import.
			editor.setEditable(false);
			TouchMoveListener listener = new TouchMoveListener();
			mainLayout.setOnTouchListener(listener);
			selectMode(R.id.zoom_btn_lay);
			editor.setMode(0);
			editor.invalidate();
			if(v.getId()!=R.id.zoom_btn_lay1)
			setUpPanelVisible(false);
			if(showTutorial)
			{
				zoomPanel.setVisibility(View.GONE);
				zoomPanel.clearAnimation();
				descText.setText(getResources().getString(R.string.zoom_pinch));
				descPanel.setVisibility(View.VISIBLE);
				descPanel.startAnimation(scaleAnim);
				zoomBtnLayout.clearAnimation();
				// In the tutorial, the first finished zoom ends the tutorial. It shows the lower
				// bar and hides the tool panel and description, then opens a non-cancelable dialog
				// whose OK stores needForTut as false and closes the screen.
				listener.zoomCallback = new TouchMoveListener.ZoomCallback() {
					
					@Override
					public void onZoomFinished() {
						downBtnsPanel.setVisibility(View.VISIBLE);
						upBtnsPanel.setVisibility(View.GONE);
						descPanel.setVisibility(View.GONE);
						descPanel.clearAnimation();
						final Dialog dialog;
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							dialog = new Dialog(EraserActivity.this,android.R.style.Theme_DeviceDefault_Dialog);
						else
							dialog = new Dialog(EraserActivity.this,android.R.style.Theme_Dialog);
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.instructiondialog);
						dialog.setCancelable(false);
						Button ok = dialog.findViewById(R.id.ok);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("needForTut", false);
								editor.commit();
								dialog.dismiss();
								finish();
							}
						});

						WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						params.windowAnimations = R.style.DialogAnimation_;
						dialog.show();
					}
				};
			}
			break;
		// Both cut choices pass a flag to editor.setCutInside, show the offset row and stop the
		// pulsing that the tutorial's mode 5 step starts on these two layouts.
		case R.id.inside_cut_lay:
			offsetSeekLayout.setVisibility(View.VISIBLE);
			editor.setCutInside(true);
			insideCutLayout.clearAnimation();
			outsideCutLayout.clearAnimation();
			break;

		case R.id.outside_cut_lay:
			offsetSeekLayout.setVisibility(View.VISIBLE);
			editor.setCutInside(false);
			insideCutLayout.clearAnimation();
			outsideCutLayout.clearAnimation();
			break;
		// Undo shows a non-cancelable progress dialog, posts the undo to the UI thread, then
		// sleeps 500 ms before dismissing the dialog, so it stays up for about half a second.
		case R.id.btn_undo:
			final ProgressDialog undoprogressdialog=ProgressDialog.show(this,"",getString(R.string.undoing)+"...", true);
			undoprogressdialog.setCancelable(false);
			new Thread(new Runnable() {
				public void run() {
						try
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									EraserView eraser = editor;
									eraser.isNewAction = false;
									// Undo rebuilds from scratch: the editor's image is reset to
									// its originalBitmap, and redrawHistory replays the history up
									// to the lowered currentIndex.
									eraser.setImageBitmap(eraser.originalBitmap);
									Log.i("testings", "Performing UNDO Curindx " + eraser.currentIndex + "  " + eraser.historyList.size());
									// At currentIndex -1 nothing is undone and the buttons stay as
									// they are. The counts are currentIndex + 1 for undo and
									// actionList.size() minus that for redo: with 3 actions and
									// currentIndex 2, one undo gives index 1, an undo count of 2
									// and a redo count of 1.
									if (eraser.currentIndex >= 0) {
										eraser.currentIndex--;
										eraser.redrawHistory();
										Log.i("testings", " Curindx " + eraser.currentIndex + "  " + eraser.historyList.size());
										if (eraser.undoRedoListener != null) {
											eraser.undoRedoListener.onUndoChanged(true, eraser.currentIndex + 1);
											eraser.undoRedoListener.onRedoChanged(true, eraser.actionList.size() - (eraser.currentIndex + 1));
										}
										// Reaching index -1 disables undo with a count of 0.
										if (eraser.currentIndex < 0 && eraser.undoRedoListener != null) {
											eraser.undoRedoListener.onUndoChanged(false, eraser.currentIndex + 1);
										}
									}
								}
							});
							Thread.sleep(500);
							
							
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						undoprogressdialog.dismiss();
						
			}
			}).start();
						
			break;
		// Redo uses the same dialog and 500 ms delay, but acts only while currentIndex + 1 <
		// historyList.size(). With a history of 3 and currentIndex 1, redo moves to index 2,
		// replays, reports undo 3 and redo actionList.size() - 3, and then disables redo because 3
		// >= 3.
		case R.id.btn_redo:
			final ProgressDialog redoprogressdialog=ProgressDialog.show(this,"",getString(R.string.redoing)+"...", true);
			redoprogressdialog.setCancelable(false);

			
			
			new Thread(new Runnable() {
				public void run() {
						try
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									EraserView eraser = editor;
									eraser.isNewAction = false;
									Log.i("testings", (eraser.currentIndex + 1 >= eraser.historyList.size()) + " Curindx " + eraser.currentIndex + " " + eraser.historyList.size());
									if (eraser.currentIndex + 1 < eraser.historyList.size()) {
										eraser.setImageBitmap(eraser.originalBitmap);
										eraser.currentIndex++;
										eraser.redrawHistory();
										if (eraser.undoRedoListener != null) {
											eraser.undoRedoListener.onUndoChanged(true, eraser.currentIndex + 1);
											eraser.undoRedoListener.onRedoChanged(true, eraser.actionList.size() - (eraser.currentIndex + 1));
										}
										if (eraser.currentIndex + 1 >= eraser.historyList.size() && eraser.undoRedoListener != null) {
											eraser.undoRedoListener.onRedoChanged(false, eraser.actionList.size() - (eraser.currentIndex + 1));
										}
									}
								}
							});
							Thread.sleep(500);
							
							
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						redoprogressdialog.dismiss();
						
			}
			}).start();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		// Save: a null result from getFinalBitmap closes the screen with no result. Otherwise the
		// result is brought back to the original image frame: scaled to the padded size, stripped
		// of its padding, forced to imageWidth x imageHeight and combined with originalBitmap
		// before FeatherActivity is started.
		case R.id.save_image_btn:
			 
			resultBitmap=editor.getFinalBitmap();
			if(resultBitmap==null){
				finish();
				return;
			}
			
			try {
				// Example: a 600 x 800 image with a padding of 126 px is scaled to fit 852 x 1052,
				// cropped from (126, 126) by the scaled size less 252 each way, then forced to 600
				// x 800, so the last step fixes the size whatever scaleBitmap returned.
				int padding=BitmapProcessor.dpToPx(this, 42);
				resultBitmap=BitmapProcessor.scaleBitmap(resultBitmap, imageWidth+padding+padding, imageHeight+padding+padding);
				resultBitmap=Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth()-(padding+padding), resultBitmap.getHeight()-(padding+padding));
				resultBitmap=Bitmap.createScaledBitmap(resultBitmap, imageWidth,imageHeight,true);

				resultBitmap=BitmapProcessor.overlayBitmaps(originalBitmap,resultBitmap);
				
				startActivityForResult(new Intent(this, FeatherActivity.class), 224);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				resultBitmap = null;
				Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
			}
			break;
		// Each press shows drawable tbgN for index N (tbg for index 6), puts the following
		// drawable on the button and advances the index, so 1 shows tbg1 and 6 shows tbg and wraps
		// back to 1. bgImage is emptied before the next drawable is loaded.
		case R.id.btn_bg:
			if (backgroundIndex == 1) {
				backgroundIndex = 2;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg1, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg2);
			} else if (backgroundIndex == 2) {
				backgroundIndex = 3;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg2, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg3);
			} else if (backgroundIndex == 3) {
				backgroundIndex = 4;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg3, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg4);
			} else if (backgroundIndex == 4) {
				backgroundIndex = 5;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg4, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg5);
			} else if (backgroundIndex == 5) {
				backgroundIndex = 6;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg5, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg);
			} else if (backgroundIndex == 6) {
				backgroundIndex = 1;
				bgImage.setImageBitmap(null);
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(this, R.drawable.tbg, screenWidth, viewHeight));
				bgButton.setBackgroundResource(R.drawable.tbg1);
			}
			break;
		default:
			break;
		}
	}
	
	public static Bitmap originalBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title and fullscreen window settings come before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_eraser);
		// The instance is kept in a static field, until onDestroy, so other classes can reach the
		// running screen.
		currentActivity = this;
		
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		scaleAnim =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim);
		
		arrowUpLayout = findViewById(R.id.rel_arrow_up);
		autoPanel = findViewById(R.id.rel_auto);
		colorPanel = findViewById(R.id.rel_color);
		bwPanel = findViewById(R.id.rel_bw);
		lassoPanel = findViewById(R.id.rel_lasso);
		zoomPanel = findViewById(R.id.rel_zoom);
		descPanel = findViewById(R.id.rel_desc);
		instrPanel = findViewById(R.id.rel_instr);
		instr1Panel = findViewById(R.id.rel_instr1);
		instr2Panel = findViewById(R.id.rel_instr2);
		offsetSeekLayout=findViewById(R.id.offset_seekbar_lay);
		seekContainer = findViewById(R.id.rel_seek_container);
		
		autoBtnLayout = findViewById(R.id.auto_btn_rel);
		eraseBtnLayout = findViewById(R.id.erase_btn_rel);
		restoreBtnLayout = findViewById(R.id.restore_btn_rel);
		lassoBtnLayout = findViewById(R.id.lasso_btn_rel);
		zoomBtnLayout = findViewById(R.id.zoom_btn_rel);
		
		headerText = findViewById(R.id.headertext);
		descText = findViewById(R.id.txt_desc);
		mainLayout = findViewById(R.id.main_rel);
		thresholdLayout = findViewById(R.id.lay_threshold_seek);
		offsetLayout = findViewById(R.id.lay_offset_seek);
		lassoCutLayout = findViewById(R.id.lay_lasso_cut);

		insideCutLayout = findViewById(R.id.inside_cut_lay);
		outsideCutLayout = findViewById(R.id.outside_cut_lay);

		undoButton = findViewById(R.id.btn_undo);
		redoButton = findViewById(R.id.btn_redo);
		upButton = findViewById(R.id.btn_up);
		upBtnsPanel = findViewById(R.id.rel_up_btns);
		downBtnsPanel = findViewById(R.id.rel_down_btns);
		downLayout = findViewById(R.id.rel_down);
		
		autoButton = findViewById(R.id.auto_btn);
		eraseButton = findViewById(R.id.erase_btn);
		restoreButton = findViewById(R.id.restore_btn);
		lassoButton = findViewById(R.id.lasso_btn);
		zoomButton = findViewById(R.id.zoom_btn);
		
		backView = findViewById(R.id.btn_back);
		
		saveButton = findViewById(R.id.save_image_btn);
		bgButton = findViewById(R.id.btn_bg);
		bgImage = findViewById(R.id.tbg_img);
        undoText=findViewById(R.id.txt_undo); 
        redoText=findViewById(R.id.txt_redo); 


		
		upButton.setOnClickListener(this);

		downLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		// Undo and redo start disabled; UndoRedoCallback enables them once the editor reports
		// history.
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);
		saveButton.setOnClickListener(this);
		bgButton.setOnClickListener(this);
		
		eraseButton.setOnClickListener(this);
		autoButton.setOnClickListener(this);
		lassoButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);


		insideCutLayout.setOnClickListener(this);
		outsideCutLayout.setOnClickListener(this);
		
		modeLayouts[0] = findViewById(R.id.auto_btn_lay);
		modeLayouts[1] = findViewById(R.id.erase_btn_lay);
		modeLayouts[2] = findViewById(R.id.restore_btn_lay);
		modeLayouts[3] = findViewById(R.id.lasso_btn_lay);
		modeLayouts[4] = findViewById(R.id.zoom_btn_lay);
		
		modeOverlays[0] = findViewById(R.id.auto_btn_lay1);
		modeOverlays[1] = findViewById(R.id.erase_btn_lay1);
		modeOverlays[2] = findViewById(R.id.restore_btn_lay1);
		modeOverlays[3] = findViewById(R.id.lasso_btn_lay1);
		modeOverlays[4] = findViewById(R.id.zoom_btn_lay1);

		offsetSeek = findViewById(R.id.offset_seekbar);
		autoSeek = findViewById(R.id.offset_seekbar1);
		lassoSeek = findViewById(R.id.offset_seekbar2);
		
		// One OffsetSeekListener serves the erase/restore, auto and lasso offset bars, so all
		// three write the same editor offset; selectMode syncs whichever bar it shows.
		OffsetSeekListener offsetCallback = new OffsetSeekListener(this);
		
		offsetSeek.setOnSeekBarChangeListener(offsetCallback);
		autoSeek.setOnSeekBarChangeListener(offsetCallback);
		lassoSeek.setOnSeekBarChangeListener(offsetCallback);
		
		radiusSeek = findViewById(R.id.radius_seekbar);
		radiusSeek.setOnSeekBarChangeListener(new RadiusSeekListener(this));

		thresholdSeek = findViewById(R.id.threshold_seekbar);
		thresholdSeek.setOnSeekBarChangeListener(new ThresholdSeekListener(this));
		
		((TextView)findViewById(R.id.headertext)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_offset)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_offset1)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_offset2)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_radius)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_threshold)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_inside)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_outside)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_erase)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_auto)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_lasso)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_restore)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_zoom)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_erase1)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_auto1)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_lasso1)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_restore1)).setTypeface(typeface);
		((TextView)findViewById(R.id.txt_zoom1)).setTypeface(typeface);
		
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		// needForTut defaults to true, so the tutorial runs until a skip or the final tutorial
		// dialog stores false.
		showTutorial = prefs.getBoolean("needForTut", true);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int height = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        
        viewHeight = height - BitmapProcessor.dpToPx(this, 120);
        backgroundIndex = 1;
		
		// The import starts 1000 ms after onCreate, once the first background has been set on
		// bgImage. The worker sleeps 1 s before dismissing the progress dialog, so the dismiss
		// listener attached after start() is in place by then.
		mainLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				bgImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(EraserActivity.this, R.drawable.tbg, screenWidth, viewHeight));
				importFailed = false;
				final ProgressDialog progress = ProgressDialog.show(EraserActivity.this, "", getResources().getString(R.string.importing_image), true);
				progress.setCancelable(false);

				new Thread(new ImportBitmapRunnable(EraserActivity.this, progress)).start();

				progress.setOnDismissListener(new ImportDismissListener(EraserActivity.this));
			}
		}, 1000);
		
		// Tutorial start: the tool panel is hidden behind an animated up-arrow hint, and every
		// tool button, the back and save buttons and the overlays are disabled. Later steps enable
		// the buttons one at a time.
		if(showTutorial)
		{
			upBtnsPanel.setVisibility(View.GONE);
			downBtnsPanel.setVisibility(View.VISIBLE);
			arrowUpLayout.setVisibility(View.VISIBLE);
			arrowUpLayout.startAnimation(scaleAnim);
			
			autoButton.setEnabled(false);
			eraseButton.setEnabled(false);
			restoreButton.setEnabled(false);
			lassoButton.setEnabled(false);
			zoomButton.setEnabled(false);
			
			upBtnsPanel.setEnabled(false);
			backView.setEnabled(false);
			saveButton.setEnabled(false);
			
			findViewById(R.id.erase_btn_lay1).setEnabled(false);
			findViewById(R.id.auto_btn_lay1).setEnabled(false);
			findViewById(R.id.lasso_btn_lay1).setEnabled(false);
			findViewById(R.id.restore_btn_lay1).setEnabled(false);
			findViewById(R.id.zoom_btn_lay1).setEnabled(false);
		}
		
		findViewById(R.id.save_image_btn).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink));
	}
	
	/**
	 * Frees workBitmap if it is still set, and dismisses the editor's progress dialog only when
	 * the activity is destroyed without finishing. currentActivity is cleared only while it still
	 * points at this instance, so the value set by a newer instance's onCreate is kept.
	 */
	@Override
	public void onDestroy() {
		if (workBitmap != null) {
			workBitmap.recycle();
			workBitmap = null;
		}
		
		if(!isFinishing() && editor != null && editor.progressDialog != null && editor.progressDialog.isShowing())
			editor.progressDialog.dismiss();
		if (currentActivity == this)
			currentActivity = null;
		super.onDestroy();
	}
	
}
