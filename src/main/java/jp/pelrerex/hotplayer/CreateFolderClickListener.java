/*
 * Creates a folder, with the name typed by the user, inside the directory the settings screen is
 * browsing. It tries plain file calls first and, on Lollipop and later, falls back to a document
 * tree URI. On success it reloads and redraws the listing; on failure it shows either the access
 * dialog or an error dialog.
 */
package jp.pelrerex.hotplayer;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;

//指定した名前のディレクトリを作成。
final class CreateFolderClickListener implements View.OnClickListener
{
	final DirectorySettingActivity activity;
	final EditText nameText;
	CreateFolderClickListener(DirectorySettingActivity activity, EditText nameText) {
		this.activity = activity;
		this.nameText = nameText;
	}

	@Override
	public final void onClick(View view)
	{
		EditText nameText = this.nameText;
		if (nameText == null)
		{
			return;
		}
		String name = nameText.getText().toString();
		if (name.length() <= 0)
		{
			CustomToast.makeCustomToast(activity, "フォルダ名を入力してください。", Toast.LENGTH_SHORT).show();
			return;
		}
		// The path is plain concatenation, so currentDirectory must already end with a slash.
		// exists() rejects a name already taken by a file as well as by a folder.
		File fd = new File(activity.currentDirectory + name + "/");
		if (fd.exists())
		{
			CustomToast.makeCustomToast(activity, "既に同名のファイルがあります。", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean state = false;
		File file = new File(activity.currentDirectory);
		if (file.canWrite())
		{
			boolean result = fd.mkdirs();
			if (result)
			{
				state = true;
			}
		}
		// This branch either succeeds or returns after the access dialog (mode 1). So the error
		// dialog below is reached only below Lollipop, when the directory was not writable or
		// mkdirs failed.
		if (!state && AppConfig.overLollipop)
		{
			// 通常のファイル操作で作成できなかった場合
			Uri treeUri = DocumentTreeHelper.findTreeUriFor(view.getContext(), new File(activity.currentDirectory));
			if (FileUtils.canWriteWithUri(view.getContext(), fd, treeUri))
			{
				// SDカードなど書き込み可能な場合
				DocumentTreeHelper dh = new DocumentTreeHelper(view.getContext());
				if (dh.createDirectory(fd.getName(), treeUri) != null)
				{
					state = true;
				}
			}
			// 作成できなければアクセス権限のダイアログを表示
			if (!state)
			{
				activity.showNoAccessDialog(view.getContext(), activity.currentDirectory, 1);
				return;
			}
		}
		if (state)
		{
			ArrayList<String> fileList = activity.listFiles2(activity.currentDirectory);
			activity.showFileList(fileList);
			activity.updateSelectButton(fileList);
			// The message reads the name from the text field again rather than using the local
			// copy.
			CustomToast.makeCustomToast(activity, this.nameText.getText().toString() + " を作成しました", Toast.LENGTH_SHORT).show();
		} else
		{
			// タイトル
			String title = "確認";
			// メッセージ
			String message = "フォルダの作成に失敗しました。\n\n書き込み可能なSDカードであるかご確認ください。";
			// ボタン
			String button1String = "閉じる";
			new DialogEx.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(button1String, null).show();
		}
	}
}
