/*
 * Closes the directory settings screen by finishing the activity given at construction when the
 * attached view is clicked.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class DirectorySettingCloseListener implements View.OnClickListener
{
	final DirectorySettingActivity activity;
	DirectorySettingCloseListener(DirectorySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// アクティビティ終了
		activity.finish();
	}
}
