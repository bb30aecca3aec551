/*
 * Maps any of the three offset bars to the editor offset as progress - 150, so 150 gives 0 and 225
 * gives 75; changes made before the editor exists are ignored.
 */
package com.elvavik.passportsize.activity;

import android.widget.SeekBar;

final class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener
{

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if(host.editor != null)
        {
            host.editor.setOffset(progress - 150);
            host.editor.invalidate();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final EraserActivity host;

    OffsetSeekListener(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
