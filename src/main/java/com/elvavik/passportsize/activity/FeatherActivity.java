/*
 * Shows the cut-out made by EraserActivity, lets the user soften its edges and pick a background
 * colour, then builds the composite for saving. On creation it reads EraserActivity's static
 * original and result bitmaps, shows the result over a template picked by
 * EraserActivity.backgroundIndex, and makes the image draggable. Releasing the smoothing seek bar
 * runs setSoftEdge on a worker thread. When the progress dialog is dismissed, the shown image and
 * the static new_bmp are swapped. Saving scales new_bmp to EnhanceActivity.bitmap, overlays them
 * and fills newColor behind the result, finishing with RESULT_OK only if that worked. The smooth
 * and colour panels slide in and out with shared animations that also toggle the bottom button
 * row.
 */
package com.elvavik.passportsize.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;
import com.elvavik.passportsize.share.TouchMoveListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FeatherActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and shared: it starts as EraserActivity.resultBitmap, is replaced by each accepted
	 * smoothing result, and after a successful save holds the final composite on the chosen
	 * colour.
	 */
	public static Bitmap new_bmp;
	public ImageView mainImage;

	public ImageView baseImage;
	private RelativeLayout mainLayout;
	public LinearLayout buttonsLayout;
	public RelativeLayout smoothPanel;
	public RelativeLayout colorPanel;

	/**
	 * Screen pixel size with 105dp taken off the height; used only as the target size for the
	 * template background image.
	 */
	public int canvasWidth, canvasHeight;

	public RelativeLayout mainImageBackground;
	/**
	 * Background fill used both for the on-screen preview behind the image and for the saved
	 * composite; white until a swatch or the picker sets it.
	 */
	public int newColor = Color.WHITE;

	private SeekBar smoothSeekBar;

	private Animation showAnimation, hideAnimation;

	/**
	 * Starts as EraserActivity.originalBitmap; setSoftEdge replaces it with a copy rescaled to the
	 * cut-out's size and uses it as the pixel source for the softened result.
	 */
	private Bitmap scale;

	/**
	 * Set to true by the save worker only after the whole composite was built; the dismiss
	 * listener reads it to choose between finishing and a failure toast.
	 */
	public boolean isSave = false;
	Typeface tf;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_feather);

		baseImage = this.findViewById(R.id.tbg_img);
		mainImage = this.findViewById(R.id.main_img);
		mainLayout = findViewById(R.id.main_rel);

		buttonsLayout = this.findViewById(R.id.buttons_lay);
		smoothPanel = this.findViewById(R.id.smooth_rel);
		colorPanel = this.findViewById(R.id.color_rel);

		mainImageBackground = this
				.findViewById(R.id.main_img_bg_rel);

		try {
			scale = EraserActivity.originalBitmap;
			new_bmp = EraserActivity.resultBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		canvasHeight = displaymetrics.heightPixels;
		canvasWidth = displaymetrics.widthPixels;
		canvasHeight -= BitmapProcessor.dpToPx(this, 105);

		// Indices 1 to 6 map to tbg through tbg5; any other value, including 0, falls back to tbg.
		int template_id = R.drawable.tbg;
		if (EraserActivity.backgroundIndex == 1) {
			template_id = R.drawable.tbg;
		} else if (EraserActivity.backgroundIndex == 2) {
			template_id = R.drawable.tbg1;
		} else if (EraserActivity.backgroundIndex == 3) {
			template_id = R.drawable.tbg2;
		} else if (EraserActivity.backgroundIndex == 4) {
			template_id = R.drawable.tbg3;
		} else if (EraserActivity.backgroundIndex == 5) {
			template_id = R.drawable.tbg4;
		} else if (EraserActivity.backgroundIndex == 6) {
			template_id = R.drawable.tbg5;
		}
		final int resId = template_id;

		// Posted to the UI thread's queue so it runs after onCreate returns. The image holder is
		// sized to new_bmp's pixel size, then shown at 90% scale.
		mainLayout.post(new Runnable() {

			@Override
			public void run() {
				baseImage.setImageBitmap(BitmapProcessor.loadScaledDrawable(
						FeatherActivity.this, resId, canvasWidth, canvasHeight));
				mainImage.setImageBitmap(new_bmp);
				mainImageBackground.getLayoutParams().width = new_bmp.getWidth();
				mainImageBackground.getLayoutParams().height = new_bmp.getHeight();
				mainImageBackground.setScaleX(0.9f);
				mainImageBackground.setScaleY(0.9f);
			}
		});

		RelativeLayout backImg = (RelativeLayout) mainImage.getParent();
		TouchMoveListener touchMoveListener = new TouchMoveListener();
		touchMoveListener.moveEnabled = true;
		backImg.setOnTouchListener(touchMoveListener);

		smoothSeekBar = this.findViewById(R.id.seekbar);
		smoothSeekBar.setProgress(0);

		smoothSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// Shared by every release of the seek bar: the worker thread writes it and the
					// dismiss listener reads it on the UI thread.
					Bitmap bitmap;

					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						// Progress 0 restores the unsmoothed cut-out directly, so setSoftEdge
						// never gets a zero blur radius, which BlurMaskFilter rejects.
						if (seekBar.getProgress() == 0) {
							bitmap = EraserActivity.resultBitmap;
							mainImage.setImageBitmap(bitmap);
							new_bmp = bitmap;
						} else {
							final ProgressDialog pdia_sev = ProgressDialog
									.show(FeatherActivity.this, "",
											getString(R.string.processing_image),
											true);
							pdia_sev.setCancelable(false);

							// Smoothing always starts from the sharp EraserActivity.resultBitmap,
							// not from new_bmp, so a new position replaces earlier softening
							// instead of stacking on it.
							final Bitmap bitmap_ = EraserActivity.resultBitmap;
							final int pos = seekBar.getProgress();
							new Thread(new Runnable() {
								public void run() {
									// setSoftEdge returns null on failure; the dismiss listener
									// then keeps the image and new_bmp as they were.
									bitmap = setSoftEdge(bitmap_, pos);
									pdia_sev.dismiss();
								}
							}).start();
							pdia_sev.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (bitmap != null) {
										mainImage.setImageBitmap(bitmap);
										new_bmp = bitmap;
									}
								}
							});
						}
					}
		
					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
		
					}
		
					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
		
					}
		});

		((TextView) findViewById(R.id.headertext)).setTypeface(tf);
		((TextView) findViewById(R.id.txt_smooth)).setTypeface(tf);
		Animation animShake = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_blink);
		findViewById(R.id.save_image_btn).startAnimation(animShake);
		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.editor_bottom_up);
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.editor_bottom_down);
	}

	// Softens the edges of the cut-out by blurring its alpha mask; returns null on failure
	public final Bitmap setSoftEdge(Bitmap ori_bmp, int n) {

		try {
			// The alpha of ori_bmp is blurred with radius n. That mask is copied shrunk and grown
			// by n per side. The grown copy cuts pixels from the rescaled original into res_bmp,
			// then the shrunk copy cuts res_bmp into edge_bmp.
			Bitmap res_bmp = Bitmap.createBitmap(ori_bmp.getWidth(),
					ori_bmp.getHeight(), ori_bmp.getConfig());
			// Resizes the original photo to the cut-out's size so pixels line up one to one; the
			// field itself is replaced, so later calls rescale this copy.
			scale = Bitmap.createScaledBitmap(scale, ori_bmp.getWidth(),
					ori_bmp.getHeight(), false);
			Bitmap pFilMask = Bitmap.createBitmap(ori_bmp.getWidth(),
					ori_bmp.getHeight(), ori_bmp.getConfig());
			// extractAlpha gives an alpha-only bitmap, so the blur acts on the cut-out's shape,
			// not its colours.
			Bitmap bInnerSmooth = ori_bmp.extractAlpha();
			Canvas tempCanvas = new Canvas();
			tempCanvas.setBitmap(pFilMask);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.NORMAL));
			tempCanvas.drawBitmap(bInnerSmooth, 0.0f, 0.0f, paint);

			Bitmap pFilMask2 = null;

			// Blurred mask shrunk by n on each side
			Bitmap inside = Bitmap.createBitmap(pFilMask.getWidth(),
					pFilMask.getHeight(), pFilMask.getConfig());
			// With n = 10 on a 400 x 500 mask the copy is 380 x 480, drawn at (10, 10), spanning
			// 10..390 and 10..490. If 2n reaches the width or height the size is not positive,
			// createScaledBitmap throws, and the method returns null.
			Bitmap scaleInside = Bitmap.createScaledBitmap(pFilMask,
					pFilMask.getWidth() - n * 2, pFilMask.getHeight() - n * 2,
					true);
			tempCanvas.setBitmap(inside);
			tempCanvas.drawBitmap(scaleInside, n, n, null);
			pFilMask2 = inside;

			// Blurred mask grown by n on each side
			Bitmap outside = Bitmap.createBitmap(pFilMask.getWidth(),
					pFilMask.getHeight(), pFilMask.getConfig());
			// With n = 10 and width 400 the copy is 420 wide, drawn at -10, so it spans -10..410
			// and the canvas crops it back to 0..400, keeping it centred.
			Bitmap scaleOutside = Bitmap.createScaledBitmap(pFilMask,
					pFilMask.getWidth() + n * 2, pFilMask.getHeight() + n * 2,
					true);
			tempCanvas.setBitmap(outside);
			tempCanvas.drawBitmap(scaleOutside, -n, -n,
					null);
			pFilMask = outside;

			tempCanvas = new Canvas();
			tempCanvas.setBitmap(res_bmp);

			paint = new Paint();
			paint.setAntiAlias(true);

			// Drawing the mask first and then the photo with SRC_IN keeps the photo's colours only
			// where the grown mask has alpha, scaled by that alpha.
			tempCanvas.drawBitmap(pFilMask, 0.0f, 0.0f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			tempCanvas.drawBitmap(scale, 0.0f, 0.0f, paint);
			Bitmap edge_bmp = Bitmap.createBitmap(ori_bmp.getWidth(),
					ori_bmp.getHeight(), ori_bmp.getConfig());
			tempCanvas = new Canvas();
			tempCanvas.setBitmap(edge_bmp);
			paint = new Paint();
			paint.setAntiAlias(true);

			// The same SRC_IN step with the shrunk mask multiplies in a second fade, so the
			// visible edge is feathered inside the original outline.
			tempCanvas.drawBitmap(pFilMask2, 0.0f, 0.0f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			tempCanvas.drawBitmap(res_bmp, 0.0f, 0.0f, paint);

			// Draw the unblurred border strip of the source back over the result
			// A copy of the sharp cut-out is punched out by DST_OUT over the rectangle from (2n,
			// 2n) to (width - 2n, height - 2n), which leaves only a 2n-wide border frame.
			Bitmap selected_bmp1 = EraserActivity.resultBitmap;
			Bitmap erase = Bitmap.createBitmap(selected_bmp1.getWidth(),
					selected_bmp1.getHeight(),
					selected_bmp1.getConfig());
			Canvas canvas = new Canvas();
			canvas.setBitmap(erase);
			canvas.drawBitmap(selected_bmp1, 0, 0, null);
			Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			int xStart = n * 2;
			int yStart = n * 2;
			int endXPos = selected_bmp1.getWidth() - n * 2;
			int endYPos = selected_bmp1.getHeight() - n * 2;
			// With n = 10 on a 400 x 500 image the cleared rectangle is (20, 20) to (380, 480), so
			// erase keeps only sharp cut-out pixels within 20px of each image border.
			canvas.drawRect(xStart, yStart, endXPos, endYPos, paint2);
			paint2.setXfermode(null);

			if (erase != null) {
				// tempCanvas still targets edge_bmp here, so the border frame is painted on top of
				// the softened result with normal blending.
				tempCanvas.drawBitmap(erase, 0.0f, 0.0f, null);

			}
			pFilMask.recycle();
			pFilMask2.recycle();

			return edge_bmp;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open panel; only when neither is visible does it leave the
		// activity.
		if (colorPanel.getVisibility() == View.VISIBLE
				|| smoothPanel.getVisibility() == View.VISIBLE) {
			if (colorPanel.getVisibility() == View.VISIBLE)
				hidePanel(colorPanel);
			if (smoothPanel.getVisibility() == View.VISIBLE)
				hidePanel(smoothPanel);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.save_image_btn:
			// Reset before each attempt so an earlier result does not decide this dismissal.
			isSave = false;
			final ProgressDialog pdia_sev = ProgressDialog.show(
					FeatherActivity.this, "",
					getString(R.string.processing_image), true);
			pdia_sev.setCancelable(false);
			new Thread(new Runnable() {
				public void run() {
					try {
						Bitmap bmp = null;
						try {
							// If EnhanceActivity.bitmap is null, getWidth throws a
							// NullPointerException that reaches the outer catch, leaving isSave
							// false so the toast appears.
							bmp = EnhanceActivity.bitmap;
							new_bmp = Bitmap.createScaledBitmap(new_bmp,
									bmp.getWidth(), bmp.getHeight(), true);
							new_bmp = BitmapProcessor.overlayBitmaps(bmp, new_bmp);

							// The colour is painted first and the overlay drawn over it, so
							// transparent areas of the cut-out show newColor in the saved image.
							Bitmap just_draw = Bitmap.createBitmap(new_bmp.getWidth(),
									new_bmp.getHeight(), new_bmp.getConfig());
							Canvas canvas = new Canvas(just_draw);
							canvas.drawColor(newColor);
							canvas.drawBitmap(new_bmp, 0, 0, null);

							new_bmp = just_draw;

							isSave = true;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Log.i("texting", "In OutOfMemoryError " + e.getMessage());
						} finally {
							Log.i("texting", "In Finally");
							if (bmp != null && isSave) {
								// EnhanceActivity.bitmap is recycled here only on success, so a
								// failed save can be tried again.
								bmp.recycle();
							}
						}
						// The dismiss after the outer catch covers the path where an exception
						// skips this one.
						pdia_sev.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					pdia_sev.dismiss();
				}
			}).start();
			pdia_sev.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on the UI thread once the worker dismisses the dialog; on success it
					// returns RESULT_OK with new_bmp holding the composite.
					if (isSave) {
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						Toast.makeText(FeatherActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					}
				}
			});

			break;
		case R.id.btn_seek_ok:
			hidePanel(smoothPanel);
			break;
		case R.id.smooth_lay:
			showPanel(smoothPanel);
			break;
		case R.id.color_lay:
			showPanel(colorPanel);
			break;
		case R.id.btn_color_plate:
			// Opens the colour picker at the current colour; OK updates both the preview and the
			// fill used on save, cancel changes nothing.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(
					FeatherActivity.this, newColor,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						public void onOk(AmbilWarnaDialog dialog, int color) {
							newColor = color;
							mainImageBackground
									.setBackgroundColor(newColor);
						}

						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			dialog.show();
			break;
		case R.id.btn_color_ok:
			hidePanel(colorPanel);
			break;
		case R.id.b1:
			// Each swatch keeps its colour string in its view tag; Color.parseColor accepts forms
			// such as #RRGGBB and throws IllegalArgumentException for text it cannot parse.
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b2:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b3:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b4:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b5:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b6:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b7:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b8:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b9:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b10:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b11:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b12:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b13:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b14:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		case R.id.b15:
			newColor = Color.parseColor(v.getTag().toString());
			mainImageBackground.setBackgroundColor(newColor);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener is set on the shared showAnimation each time, replacing the previous one; when
	 * the slide-in ends the bottom button row is hidden.
	 */
	private void showPanel(final RelativeLayout panel) {
		panel.setVisibility(View.VISIBLE);
		panel.startAnimation(showAnimation);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				buttonsLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Whichever panel is passed, the end of the animation hides both panels, and the button row
	 * reappears as soon as the slide-out starts.
	 */
	private void hidePanel(final RelativeLayout panel) {
		panel.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				buttonsLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				smoothPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
			}
		});
	}
}
