/*
 * Turns the editor's undo and redo reports into button updates through
 * EraserActivity.setButtonState. The count goes into the text and the enabled flag onto the
 * button. Enabled picks the ic_undo or ic_redo icon, while disabled picks ic_undo_1 or ic_redo_1.
 */
package com.elvavik.passportsize.activity;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.EraserView;

final class UndoRedoCallback implements EraserView.UndoRedoListener
{

    @Override
    public final void onRedoChanged(boolean enabled, int count)
    {
        if(enabled)
            host.setButtonState(host.redoText, count, host.redoButton, R.drawable.ic_redo, enabled);
        else
            host.setButtonState(host.redoText, count, host.redoButton, R.drawable.ic_redo_1, enabled);
    }

    @Override
    public final void onUndoChanged(boolean enabled, int count)
    {
        if(enabled)
            host.setButtonState(host.undoText, count, host.undoButton, R.drawable.ic_undo, enabled);
        else
            host.setButtonState(host.undoText, count, host.undoButton, R.drawable.ic_undo_1, enabled);
    }

    final EraserActivity host;

    UndoRedoCallback(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
