/*
 * Sets the editor radius to progress + 2 on every change, so 0 gives 2 and the default 18 gives
 * 20; changes made before the editor exists are ignored.
 */
package com.elvavik.passportsize.activity;

import android.widget.SeekBar;

final class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener
{

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if(host.editor != null)
        {
            host.editor.setRadius(progress + 2);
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

    RadiusSeekListener(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
