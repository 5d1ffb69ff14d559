/*
 * Ok-button handler for the add-shelf dialog: it rejects an empty or already-used name with a
 * message dialog and otherwise closes the input dialog and inserts a shelf numbered one past the
 * highest existing no.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * クリックされたときに本棚を追加するリスナ.
 * 
 */
final class AddShelfClickListener implements View.OnClickListener {

	/** ダイアログで本棚名を入力するフィールド */
	final EditText nameText;
	/** ダイアログ */
	final DialogEx.Builder builder;

	/**
	 * コンストラクタ
	 * 
	 * @param nameText
	 *            ダイアログで本棚名を入力するフィールド
	 * @param builder
	 *            ダイアログ
	 */
	AddShelfClickListener(EditText nameText, DialogEx.Builder builder) {
		super();
		this.nameText = nameText;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// Only a zero-length name is rejected; a name made of spaces passes.
		String name = nameText.getText().toString();
		// 名前を入力しなかったらメッセージ
		if (name.length() == 0) {
			DialogEx.Builder messageBuilder = new DialogEx.Builder(v.getContext());
			messageBuilder.setTitle("確認"); //$NON-NLS-1$
			messageBuilder.setMessage("名前を入力して下さい。"); //$NON-NLS-1$
			messageBuilder.setPositiveButton("閉じる", null); //$NON-NLS-1$
			messageBuilder.show();
			return;
		}
		// 名前が重複していたらメッセージ
		BookshelfDao bookshelfDao = new BookshelfDao(v.getContext());
		// Match is exact and case-sensitive; on the first hit the message appears and the input
		// dialog stays open for another try.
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
		// ダイアログを閉じる
		builder.dismiss();
		// 本棚を追加
		int no = bookshelfDao.getMaxNo() + 1;
		// If getMaxNo returns 3, the new shelf gets no 4 with the entered name.
		bookshelfDao.insert(no, name);
	}
}
