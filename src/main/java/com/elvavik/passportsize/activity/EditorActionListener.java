/*
 * Outside the tutorial, turns the editor's action reports into visibility changes on the UI
 * thread. A mode report of 5 hides the offset seek row that the lasso and cut buttons show, and
 * other modes change nothing. A panel state of 0 or 1 hides or shows the seek container, and any
 * other state is ignored.
 */
package com.elvavik.passportsize.activity;

import android.view.View;

import com.elvavik.passportsize.share.EraserView;

final class EditorActionListener
        implements EraserView.ActionListener {

    @Override
    public void onModeChanged(final int mode) {
        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mode == 5)
                    host.offsetSeekLayout.setVisibility(View.GONE);
            }
        });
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

    EditorActionListener(EraserActivity eraseractivity) {
        host = eraseractivity;
    }

}
