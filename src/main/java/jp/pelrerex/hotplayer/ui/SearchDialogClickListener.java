/*
 * Turns a click on a view into a positive-button click on the builder's dialog, delivered to the
 * builder's search button listener.
 */
package jp.pelrerex.hotplayer.ui;

import android.app.AlertDialog;
import android.view.View;

final class SearchDialogClickListener implements View.OnClickListener{

    final DialogEx.Builder builder;

    SearchDialogClickListener(DialogEx.Builder builder) {
        this.builder = builder;
    }

	@Override
	public void onClick(View v) {
		builder.searchButtonClickListener.onClick(builder.dialog, AlertDialog.BUTTON_POSITIVE);
	}

}
