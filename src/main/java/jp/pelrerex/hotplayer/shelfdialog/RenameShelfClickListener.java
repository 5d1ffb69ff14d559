/*
 * Ok-button handler for the rename dialog: it checks the edited name in order for emptiness, no
 * change and duplication, showing a message dialog and returning on the first failure; otherwise
 * it renames the shelf found by its old name and closes the dialog.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * クリックされたときに本棚の名前を変更するリスナ.
 * 
 */
final class RenameShelfClickListener implements View.OnClickListener {

	/** ダイアログで本棚名を入力するフィールド */
	final EditText nameEditText;
	/** 変更前の本棚名 */
	final String oldName;
	/** ダイアログ */
	final DialogEx.Builder builder;

	/**
	 * コンストラクタ
	 * 
	 * @param nameText
	 *            ダイアログで本棚名を入力するフィールド
	 * @param oldName
	 *            変更前の本棚名
	 * @param builder
	 *            ダイアログ
	 */
	RenameShelfClickListener(EditText nameText, String oldName, DialogEx.Builder builder) {
		super();
		this.nameEditText = nameText;
		this.oldName = oldName;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// Only an empty string counts as missing; whitespace is accepted.
		String name = nameEditText.getText().toString();
		// 名前を入力しなかったらメッセージ
		if (name.length() == 0) {
			DialogEx.Builder messageBuilder = new DialogEx.Builder(v.getContext());
			messageBuilder.setTitle("確認"); //$NON-NLS-1$
			messageBuilder.setMessage("名前を入力して下さい。"); //$NON-NLS-1$
			messageBuilder.setPositiveButton("閉じる", null); //$NON-NLS-1$
			messageBuilder.show();
			return;
		}
		// 名前を変更していないのにクリックしたらメッセージ
		if (oldName.equals(name)) {
			DialogEx.Builder messageBuilder = new DialogEx.Builder(v.getContext());
			messageBuilder.setTitle("確認"); //$NON-NLS-1$
			messageBuilder.setMessage("名前が変わっていません。別の名前を指定して下さい。"); //$NON-NLS-1$
			messageBuilder.setPositiveButton("閉じる", null); //$NON-NLS-1$
			messageBuilder.show();
			return;
		}
		// 名前が重複していたらメッセージ
		BookshelfDao bookshelfDao = new BookshelfDao(v.getContext());
		// This check must follow the unchanged-name check: the old name is itself in the list, so
		// an unchanged name would otherwise get the duplicate message.
		ArrayList<Shelf> all = bookshelfDao.getAll();
		for (Shelf bookshelf : all) {
			if (bookshelf.getName().equals(name)) {
				DialogEx.Builder messageBuilder = new DialogEx.Builder(v.getContext());
				messageBuilder.setTitle("確認"); //$NON-NLS-1$
				messageBuilder.setMessage("同じ名前の本棚があります。別の名前を指定して下さい。"); //$NON-NLS-1$
				messageBuilder.setPositiveButton("閉じる", null); //$NON-NLS-1$
				messageBuilder.show();
				return;
			}
		}
		// 本棚の名前を変更
		Shelf bookshelfToUpdate = bookshelfDao.getByName(oldName);
		// The shelf is found by its old name and updated through its no; e.g. renaming "A" at no 2
		// to "B" calls updateNameByNo(2, "B").
		int noToUpdate = bookshelfToUpdate.getNo();
		bookshelfDao.updateNameByNo(noToUpdate, name);
		// ダイアログを閉じる
		builder.dismiss();
	}
}
