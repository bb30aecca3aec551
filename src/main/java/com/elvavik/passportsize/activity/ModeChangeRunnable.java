/*
 * Applies one tutorial step on the UI thread. Each branch hides the current hint, pulses the next
 * hint and button with scaleAnim, enables that button and disables the finished one. Together the
 * branches lead through auto, lasso with its cut instructions, erase, restore and zoom.
 */
package com.elvavik.passportsize.activity;

import android.view.View;

// Advances the tutorial to the step that matches the mode reported by the editor.
final class ModeChangeRunnable implements Runnable
{

    @Override
    public final void run()
    {
        // Mode 2 moves from the auto step to the lasso step.
        if(mode == 2)
        {
            host.descPanel.setVisibility(View.GONE);
            host.descPanel.clearAnimation();
            host.lassoPanel.setVisibility(View.VISIBLE);
            host.lassoPanel.startAnimation(host.scaleAnim);
            host.lassoBtnLayout.startAnimation(host.scaleAnim);
            host.lassoButton.setEnabled(true);
            host.autoButton.setEnabled(false);
        }
        // Mode 1 moves from the erase step to the restore step.
        if(mode == 1)
        {
            host.descPanel.setVisibility(View.GONE);
            host.descPanel.clearAnimation();
            host.bwPanel.setVisibility(View.VISIBLE);
            host.bwPanel.startAnimation(host.scaleAnim);
            host.restoreBtnLayout.startAnimation(host.scaleAnim);
            host.restoreButton.setEnabled(true);
            host.eraseButton.setEnabled(false);
        }
        // Mode 4 moves from the restore step to the zoom step.
        if(mode == 4)
        {
            host.descPanel.setVisibility(View.GONE);
            host.descPanel.clearAnimation();
            host.zoomPanel.setVisibility(View.VISIBLE);
            host.zoomPanel.startAnimation(host.scaleAnim);
            host.zoomBtnLayout.startAnimation(host.scaleAnim);
            host.zoomButton.setEnabled(true);
            host.restoreButton.setEnabled(false);
        }
        // Mode 3 closes the cut instructions and stops the pulsing that the mode 5 branch started,
        // then moves from lasso to the erase step.
        if(mode == 3)
        {
            host.instrPanel.setVisibility(View.GONE);
            host.instr1Panel.clearAnimation();
            host.instr2Panel.clearAnimation();
            host.outsideCutLayout.clearAnimation();
            host.insideCutLayout.clearAnimation();
            host.colorPanel.setVisibility(View.VISIBLE);
            host.colorPanel.startAnimation(host.scaleAnim);
            host.eraseBtnLayout.startAnimation(host.scaleAnim);
            host.eraseButton.setEnabled(true);
            host.lassoButton.setEnabled(false);
        }
        // Mode 5 replaces the description with the inside and outside cut instructions, and hides
        // the offset row and the zoom hint.
        if(mode == 5)
        {
            host.descPanel.setVisibility(View.GONE);
            host.descPanel.clearAnimation();
            host.instrPanel.setVisibility(View.VISIBLE);
            host.instr1Panel.startAnimation(host.scaleAnim);
            host.instr2Panel.startAnimation(host.scaleAnim);
            host.outsideCutLayout.startAnimation(host.scaleAnim);
            host.insideCutLayout.startAnimation(host.scaleAnim);
            host.offsetSeekLayout.setVisibility(View.GONE);
            host.zoomPanel.setVisibility(View.GONE);
            host.zoomButton.clearAnimation();
        }
    }

    final EraserActivity host;
    final int mode;

    ModeChangeRunnable(EraserActivity eraseractivity, int mode)
    {
        host = eraseractivity;
        this.mode = mode;
    }
}
