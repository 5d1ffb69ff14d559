/*
 * Runs when the user agrees to create the missing default save folder offered by
 * ParentFolderClickListener, given here as fd. If mkdirs fails it shows an error dialog and stops.
 * Otherwise it moves the settings screen to parentDirectory, reloads the list, preselects
 * "hotplayer", updates the select button and toasts the new path.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class CreateFolderConfirmListener implements DialogInterface.OnClickListener
{
	final ParentFolderClickListener parentListener;
	final File fd;
	final String parentDirectory;
	CreateFolderConfirmListener(ParentFolderClickListener parentListener, File fd, String parentDirectory) {
		this.parentListener = parentListener;
		this.fd = fd;
		this.parentDirectory = parentDirectory;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// タイトル
		String title = null;
		// メッセージ
		String message = null;
		// ボタン
		String button1String = null;
		// フォルダ作成
		boolean result = fd.mkdirs();
		if (!result)
		{
			// ダイアログを表示
			// タイトル
			title = "確認";
			// メッセージ
			message = "フォルダの作成に失敗しました。\n\n書き込み可能なSDカードであるかご確認ください。";
			// ボタン
			button1String = "閉じる";
			// ダイアログを生成
			new DialogEx.Builder(parentListener.activity)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(button1String, null).show();
			return;
		}
		// Unlike the direct move in ParentFolderClickListener, the previous directory is not
		// pushed onto directoryStack here.
		parentListener.activity.currentDirectory = parentDirectory;
		parentListener.activity.setCurrentDirectoryText(parentListener.activity.currentDirectory);
		ArrayList<String> fileList = parentListener.activity.listFiles2(parentListener.activity.currentDirectory);
		parentListener.activity.showFileList(fileList);
		parentListener.activity.selectItem(fileList, "hotplayer");
		parentListener.activity.updateSelectButton(fileList);
		CustomToast.makeCustomToast(parentListener.activity, fd.getPath() + " を作成しました", Toast.LENGTH_SHORT).show();
	}
}
