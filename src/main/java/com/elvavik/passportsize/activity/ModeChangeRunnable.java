package com.elvavik.passportsize.activity;

// Advances the tutorial to the step that matches the mode reported by the editor.
final class ModeChangeRunnable implements Runnable
{

    @Override
    public final void run()
    {
        // Each mode code shows the next tutorial step. The modes follow in the order auto, lasso
        // (5 then 3), erase, restore, then zoom.
        if(mode == 2)
        {
            // The raw values mean GONE (8) and VISIBLE (0).
            host.descPanel.setVisibility(8);
            host.descPanel.clearAnimation();
            host.lassoPanel.setVisibility(0);
            host.lassoPanel.startAnimation(host.scaleAnim);
            host.lassoBtnLayout.startAnimation(host.scaleAnim);
            host.lassoButton.setEnabled(true);
            host.autoButton.setEnabled(false);
        }
        if(mode == 1)
        {
            host.descPanel.setVisibility(8);
            host.descPanel.clearAnimation();
            host.bwPanel.setVisibility(0);
            host.bwPanel.startAnimation(host.scaleAnim);
            host.restoreBtnLayout.startAnimation(host.scaleAnim);
            host.restoreButton.setEnabled(true);
            host.eraseButton.setEnabled(false);
        }
        if(mode == 4)
        {
            host.descPanel.setVisibility(8);
            host.descPanel.clearAnimation();
            host.zoomPanel.setVisibility(0);
            host.zoomPanel.startAnimation(host.scaleAnim);
            host.zoomBtnLayout.startAnimation(host.scaleAnim);
            host.zoomButton.setEnabled(true);
            host.restoreButton.setEnabled(false);
        }
        if(mode == 3)
        {
            host.instrPanel.setVisibility(8);
            host.instr1Panel.clearAnimation();
            host.instr2Panel.clearAnimation();
            host.outsideCutLayout.clearAnimation();
            host.insideCutLayout.clearAnimation();
            host.colorPanel.setVisibility(0);
            host.colorPanel.startAnimation(host.scaleAnim);
            host.eraseBtnLayout.startAnimation(host.scaleAnim);
            host.eraseButton.setEnabled(true);
            host.lassoButton.setEnabled(false);
        }
        // 5 is sent on entering lasso and shows the inside/outside cut choice, with the offset bar
        // hidden until a choice is made.
        if(mode == 5)
        {
            host.descPanel.setVisibility(8);
            host.descPanel.clearAnimation();
            host.instrPanel.setVisibility(0);
            host.instr1Panel.startAnimation(host.scaleAnim);
            host.instr2Panel.startAnimation(host.scaleAnim);
            host.outsideCutLayout.startAnimation(host.scaleAnim);
            host.insideCutLayout.startAnimation(host.scaleAnim);
            host.offsetSeekLayout.setVisibility(8);
            host.zoomPanel.setVisibility(8);
            host.zoomButton.clearAnimation();
        }
    }

    final EraserActivity host;
    final int mode;

    ModeChangeRunnable(EraserActivity eraseractivity, int i)
    {
        host = eraseractivity;
        mode = i;
    }
}
