/*
 * Dialog button handler that closes the main screen. It follows the owner chain from
 * ErrorDialogFinishTask to TimeCheckTask to LibraryActions to MainActivity, and calls finish on
 * it.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

// referenced by: jp.pelrerex.hotplayer.ErrorDialogFinishTask
final class FinishOnClickListener2 implements DialogInterface.OnClickListener {

    // region 참조
    final ErrorDialogFinishTask owner;

    FinishOnClickListener2(ErrorDialogFinishTask errorDialogFinishTask) {
        owner = errorDialogFinishTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.owner.owner.mainActivity.finish();
    }

    // endregion
}
