/*
 * Moves the directory settings screen to the parent of the default save folder. If that folder
 * does not exist, it instead asks whether to create it and leaves the move to
 * CreateFolderConfirmListener.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class ParentFolderClickListener implements View.OnClickListener
{
	final DirectorySettingActivity activity;
	ParentFolderClickListener(DirectorySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// 初期フォルダの親ディレクトリに移動
		String parentDirectory;
		// Drops the trailing character and keeps everything up to the last slash, so
		// "/a/b/hotplayer/" gives "/a/b/". With no slash, the trimmed string itself is used.
		parentDirectory = AppConfig.defaultSaveDirectory.substring(0, AppConfig.defaultSaveDirectory.length() - 1);
		int pos = parentDirectory.lastIndexOf("/");
		if (-1 != pos)
		{
			parentDirectory = parentDirectory.substring(0, pos + 1);
		}

		File fd = new File(AppConfig.defaultSaveDirectory);
		if (!fd.exists())
		{
			// タイトル
			String title = "確認";
			// メッセージ
			String message = "初期値のフォルダがありません。\n作成しますか？\n\n※作成しないと設定できません。";
			// ボタン
			String button1String = "はい";
			String button2String = "いいえ";

			// ダイアログの生成・表示
			new DialogEx.Builder(view.getContext())
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(button1String, new CreateFolderConfirmListener(this, fd, parentDirectory))
					.setNegativeButton(button2String, null)
					.show();
		} else
		{
			// State is pushed only when the target differs, so repeated presses don't stack the
			// same directory.
			if (!parentDirectory.equals(activity.currentDirectory))
			{
				activity.directoryStack.push(new DirectoryState(activity, activity.currentDirectory, activity.fileList));
			}
			activity.currentDirectory = parentDirectory;
			activity.setCurrentDirectoryText(activity.currentDirectory);
			ArrayList<String> fileList = activity.listFiles2(activity.currentDirectory);
			activity.showFileList(fileList);
			activity.selectItem(fileList, "hotplayer");
			activity.updateSelectButton(fileList);
		}
	}
}
