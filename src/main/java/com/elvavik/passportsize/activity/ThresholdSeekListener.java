/*
 * Applies the threshold only when the user lifts off the bar, not while dragging. The value is
 * progress + 10, so the default 20 gives 30, and it then reruns the threshold pass on
 * EraserView.baseImage.
 */
package com.elvavik.passportsize.activity;

import android.widget.SeekBar;

import com.elvavik.passportsize.share.EraserView;

final class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener
{

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        if(host.editor != null)
        {
            host.editor.setThreshold(seekbar.getProgress() + 10);
            EraserView editor = host.editor;
            // Rerun the threshold pass only when a target exists and no pass is running yet
            if(editor.targetPoint != null && !editor.isThresholdRunning)
            {
                // The flag is raised before execute, so a release while this task runs starts no
                // second one.
                editor.isThresholdRunning = true;
                editor.new ThresholdTask(EraserView.baseImage).execute();
            }
        }
    }

    final EraserActivity host;

    ThresholdSeekListener(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
