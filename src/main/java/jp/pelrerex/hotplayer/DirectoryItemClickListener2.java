/*
 * Handles a tap on a folder row's thumbnail. The folder may be chosen only if it is writable,
 * checked directly or, on Lollipop and later, through a document tree URI; a chosen folder goes to
 * onRadioChanged.
 */
package jp.pelrerex.hotplayer;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;

// ローカルフォルダリストのアイテムクリックリスナー
final class DirectoryItemClickListener2 implements View.OnClickListener
{
	final DirectoryListAdapter adapter;
	final String folderName;
	final int position;
	DirectoryItemClickListener2(DirectoryListAdapter adapter, String folderName, int position) {
		this.adapter = adapter;
		this.folderName = folderName;
		this.position = position;
	}

	@Override
	public final void onClick(View view)
	{
		// サムネイル画像のみタッチされた場合
		String path, name;
		// ディレクトリ
		name = this.folderName;
		path = adapter.activity.currentDirectory + name + "/";
		boolean writeableFolder = false;

		// 書き込み可能か否かをチェック
		File fd = new File(path);
		writeableFolder = FileUtils.isWritableDirectory(path);
		if(false==writeableFolder) {
			if (AppConfig.overLollipop) {
				Uri treeUri = DocumentTreeHelper.findTreeUriFor(view.getContext(), fd);

				// A "temp" file inside the folder serves as the write probe. Without a tree URI or
				// that write access, the access dialog (mode 2) replaces the toast below.
				if (treeUri == null || !FileUtils.canWriteWithUri(view.getContext(), new File(path + "temp"), treeUri)) {
					// アプリに書き込み権限が無い場合
					adapter.activity.showNoAccessDialog(view.getContext(), path, 2);
					return;
				}
				// SDカードなど書き込み可能な場合
				writeableFolder = FileUtils.writeConfigFile(path);
			}
		}

		if (!writeableFolder)
		{
			// 書き込み不可なフォルダを選択した時のメッセージ表示
			CustomToast.makeCustomToast(view.getContext(), "そのフォルダは書き込み権限が無いため選択できません。", Toast.LENGTH_SHORT).show();
			return;
		}
		// The last argument is true for a different row and false for the already selected row.
		// The cast holds because the adapter attaches this listener to an ImageViewEx.
		adapter.activity.onRadioChanged((ImageViewEx) view, position, adapter.activity.selectedIndex == position ? false : true);
	}
}
