/*
 * A dialog click listener whose onClick does nothing for any button.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int whichButton) {
    }
}
