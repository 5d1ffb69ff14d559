/*
 * Once posted by TabletPageLoadRunnable, this shows a dialog with the E0045 message. Its OK
 * button, through TabletConfirmOkListener, calls renderSpread on the activity with the runnable's
 * stored ImageView.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class TabletConfirmRunnable implements Runnable {
    final TabletPageLoadRunnable owner;

    TabletConfirmRunnable(TabletPageLoadRunnable tabletpageloadrunnable) {
        owner = tabletpageloadrunnable;
    }

    @Override
    public final void run() {
        DialogEx.Builder builder = new DialogEx.Builder(owner.activity);
        builder.setTitle("確認").setMessage(ResourceHelper.getStringResource(owner.activity, R.string.E0045))
                .setPositiveButton("OK", new TabletConfirmOkListener(this)).show();
    }
}
