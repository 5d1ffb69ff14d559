/*
 * Once posted by ViewPageLoadRunnable, this shows a dialog with the E0045 message. Its OK button,
 * through ViewConfirmOkListener, calls loadCurrentPage on the activity. The title and button text
 * are fixed literals.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class ViewConfirmRunnable implements Runnable {
    final ViewPageLoadRunnable owner;

    ViewConfirmRunnable(ViewPageLoadRunnable viewpageloadrunnable) {
        owner = viewpageloadrunnable;
    }

    @Override
    public final void run() {
        DialogEx.Builder builder = new DialogEx.Builder(owner.activity);
        builder.setTitle("確認").setMessage(ResourceHelper.getStringResource(owner.activity, R.string.E0045))
                .setPositiveButton("OK", new ViewConfirmOkListener(this)).show();
    }
}
