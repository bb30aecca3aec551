/*
 * Tutorial version of the editor's action listener. Each mode report becomes a ModeChangeRunnable
 * on the UI thread, which advances the tutorial. Panel reports show or hide the seek container
 * exactly as EditorActionListener does.
 */
package com.elvavik.passportsize.activity;

import android.view.View;

import com.elvavik.passportsize.share.EraserView;

final class TutorialActionListener
        implements EraserView.ActionListener {

    @Override
    public void onModeChanged(int mode) {
        host.runOnUiThread(new ModeChangeRunnable(host, mode));
    }

    @Override
    public void onPanelChanged(final int state) {
        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 0 hides the seek bars, 1 shows them
                if (state == 0)
                    host.seekContainer.setVisibility(View.GONE);
                if (state == 1)
                    host.seekContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    final EraserActivity host;

    TutorialActionListener(EraserActivity eraseractivity) {
        host = eraseractivity;
    }

}
