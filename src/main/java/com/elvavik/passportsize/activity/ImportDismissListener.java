/*
 * Finishes the import on the UI thread once the progress dialog closes. On failure it shows
 * import_error and finishes the activity. Otherwise it creates the editor and the resultView
 * image, puts both into mainLayout at scale 1, sets default seek values, wires the undo/redo and
 * action listeners and recycles workBitmap. In tutorial mode it then shows the tutorial intro
 * dialog, whichever branch ran.
 */
package com.elvavik.passportsize.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.BitmapProcessor;
import com.elvavik.passportsize.share.EraserView;

final class ImportDismissListener implements OnDismissListener
{

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(host.importFailed)
        {
            Toast.makeText(host, host.getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            host.finish();
        } else
        {
            // The editor is created here rather than in onCreate, so host.editor becomes non-null
            // only now and onClick starts accepting tool buttons.
            host.editor = new EraserView(host);
            host.resultView = new ImageView(host);
            host.editor.setImageBitmap(host.workBitmap);
            ImageView resultView = host.resultView;
            Bitmap workBitmap = host.workBitmap;
            // resultView gets the original image inside a transparent border of the same padding,
            // with a translucent green rectangle (alpha 80 of 255) over exactly the image area,
            // fitted to screenWidth x viewHeight.
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setAlpha(80);
            int padding = BitmapProcessor.dpToPx(host, 42);
            Bitmap bitmap = Bitmap.createBitmap(EraserActivity.imageWidth + padding + padding, EraserActivity.imageHeight + padding + padding, workBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(EraserActivity.originalBitmap, padding, padding, null);
            canvas.drawRect(padding, padding, EraserActivity.imageWidth + padding, EraserActivity.imageHeight + padding, paint);
            resultView.setImageBitmap(BitmapProcessor.scaleBitmap(bitmap, host.screenWidth, host.viewHeight));
            host.editor.setEditable(false);
            host.editor.setMode(0);
            host.editor.invalidate();
            // With the editor in place, the offset and radius listeners pass these values on: 225
            // gives offset 75 and 18 gives radius 20. ThresholdSeekListener acts only in
            // onStopTrackingTouch, so this setProgress does not set the editor's threshold.
            host.offsetSeek.setProgress(225);
            host.radiusSeek.setProgress(18);
            host.thresholdSeek.setProgress(20);
            RelativeLayout rel = host.findViewById(R.id.main_rel_parent);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rel.getLayoutParams();
            // Earlier children are removed and the zoom scale is reset to 1. resultView is added
            // first, so the editor, added after it, draws on top.
            host.mainLayout.removeAllViews();
            host.mainLayout.setScaleX(1.0F);
            host.mainLayout.setScaleY(1.0F);
            host.mainLayout.addView(host.resultView);
            host.mainLayout.addView(host.editor);
            // Setting the parent's own layout params back requests a new layout pass for it.
            rel.setLayoutParams(lp);
            host.editor.invalidate();
            host.resultView.setVisibility(View.GONE);
            host.editor.setUndoRedoListener(new UndoRedoCallback(host));
            host.workBitmap.recycle();
            // The action listener follows showTutorial: TutorialActionListener drives the tutorial
            // steps, while EditorActionListener only toggles controls.
            if(EraserActivity.showTutorial)
                host.editor.setActionListener(new TutorialActionListener(host));
            else
                host.editor.setActionListener(new EditorActionListener(host));
        }
        // The intro dialog is non-cancelable, so only its OK button closes it.
        if(EraserActivity.showTutorial)
        {
            AlertDialog alertdialog;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                alertdialog = (new AlertDialog.Builder(host, android.R.style.Theme_DeviceDefault_Dialog)).setTitle(host.getResources().getString(R.string.tut_title)).setMessage(host.getResources().getString(R.string.tut_msg)).setCancelable(false).setPositiveButton(host.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).create();
            else
                alertdialog = (new AlertDialog.Builder(host, android.R.style.Theme_Dialog)).setTitle(host.getResources().getString(R.string.tut_title)).setMessage(host.getResources().getString(R.string.tut_msg)).setCancelable(false).setPositiveButton(host.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).create();
            WindowManager.LayoutParams layoutparams = alertdialog.getWindow().getAttributes();
            layoutparams.windowAnimations = R.style.DialogAnimation_;
            alertdialog.show();
        }
    }

    final EraserActivity host;

    ImportDismissListener(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
