package app.ui.update;

import android.view.View;

import c.b.c.g_2;

/**
 * The "not now" button closes the update dialog and writes no state.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final g_2 dialog;

    public DismissClickListener(g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
