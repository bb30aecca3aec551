package com.elvavik.passportsize.activity;

import com.elvavik.passportsize.R;
import com.elvavik.passportsize.share.EraserView;

/**
 * Shows the undo or redo count and switches the button to its enabled or disabled icon.
 */
final class UndoRedoCallback implements EraserView.UndoRedoListener
{

    @Override
    public final void onRedoChanged(boolean flag, int i)
    {
        if(flag)
            host.setButtonState(host.redoText, i, host.redoButton, R.drawable.ic_redo, flag);
        else
            host.setButtonState(host.redoText, i, host.redoButton, R.drawable.ic_redo_1, flag);
    }

    @Override
    public final void onUndoChanged(boolean flag, int i)
    {
        if(flag)
            host.setButtonState(host.undoText, i, host.undoButton, R.drawable.ic_undo, flag);
        else
            host.setButtonState(host.undoText, i, host.undoButton, R.drawable.ic_undo_1, flag);
    }

    final EraserActivity host;

    UndoRedoCallback(EraserActivity eraseractivity)
    {
        host = eraseractivity;
    }
}
