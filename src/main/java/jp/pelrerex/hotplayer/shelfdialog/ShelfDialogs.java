/*
 * Builds and shows the add and rename shelf dialogs from one edit-text layout. Each method
 * inflates the layout, finds the title, name field and buttons, sets the title, wires the Enter
 * key, ok and cancel listeners to one DialogEx.Builder, hands the layout and the caller's dismiss
 * listener to the builder, creates the dialog, adds a focus listener that shows the keyboard, and
 * shows it. The ok listeners do the validation and the database writes.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * 本棚を追加/編集するダイアログ.
 * 
 */
public final class ShelfDialogs {

	/**
	 * 本棚追加ダイアログを表示
	 * 
	 * @param context
	 *            コンテキスト
	 * @param onDismissListener
	 *            閉じるときに呼ばれるリスナ
	 */
	public static void showAddShelfDialog(Context context,
			DialogInterface.OnDismissListener onDismissListener) {
		// ベースコンテンツ
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout's root is returned unattached.
		View baseView = layoutInflater.inflate(R.layout.dialog_edittext, null);
		if (baseView != null) {
			TextView titleText = (TextView) baseView.findViewById(R.id.title);
			EditText nameText = (EditText) baseView.findViewById(R.id.name);
			Button okButton = (Button) baseView.findViewById(R.id.ok);
			Button cancelButton = (Button) baseView.findViewById(R.id.cancel);
			// If the title, name field or ok button is missing from the layout, nothing is shown
			// and the method returns quietly.
			if (titleText != null && okButton != null && nameText != null) {
				// ビルダー
				final DialogEx.Builder builder = new DialogEx.Builder(context);
				// タイトル
				titleText.setText("本棚を追加"); //$NON-NLS-1$
				// リスナー
				nameText.setOnKeyListener(new EnterKeyListener(okButton));
				// Ok and cancel share one builder, so both close the same dialog.
				okButton.setOnClickListener(new AddShelfClickListener(nameText, builder));
				cancelButton.setOnClickListener(new CancelClickListener(builder));
				// ベースコンテンツ
				builder.setContentView(baseView);
				builder.setOnDismisListener(onDismissListener);
				// ダイアログ
				final DialogEx dialog = builder.create();
				// フォーカスをあわせた時にキーボードをあらわにする
				nameText.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(dialog));
				// 表示
				dialog.show();
			}
		}

	}

	/**
	 * 本棚名変更ダイアログを表示
	 * 
	 * @param context
	 *            コンテキスト
	 * @param currentName
	 *            変更前の本棚名
	 * @param onDismissListener
	 *            閉じるときに呼ばれるリスナ
	 */
	public static void showRenameShelfDialog(Context context, String currentName,
			DialogInterface.OnDismissListener onDismissListener) {
		// ベースコンテンツ
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = layoutInflater.inflate(R.layout.dialog_edittext, null);
		if (baseView != null) {
			TextView titleText = (TextView) baseView.findViewById(R.id.title);
			EditText nameText = (EditText) baseView.findViewById(R.id.name);
			Button okButton = (Button) baseView.findViewById(R.id.ok);
			Button cancelButton = (Button) baseView.findViewById(R.id.cancel);
			if (titleText != null && okButton != null && nameText != null) {
				// ビルダー
				final DialogEx.Builder builder = new DialogEx.Builder(context);
				// タイトル
				titleText.setText("本棚の名前変更"); //$NON-NLS-1$
				// 変更前の本棚名
				nameText.setText(currentName);
				// Puts the cursor after the current name; for "Comics" it sits at index 6, so
				// typing appends.
				nameText.setSelection(currentName.length());
				// リスナー
				nameText.setOnKeyListener(new EnterButtonKeyListener(okButton));
				// ベースコンテンツ
				builder.setContentView(baseView);
				builder.setOnDismisListener(onDismissListener);
				// currentName is passed as the old name that the ok handler compares with and
				// looks up.
				okButton.setOnClickListener(new RenameShelfClickListener(nameText, currentName,
						builder));
				cancelButton.setOnClickListener(new RenameCancelClickListener(builder));
				// ダイアログ
				final DialogEx dialog = builder.create();
				// フォーカスをあわせた時にキーボードをあらわにする
				nameText.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
				// 表示
				dialog.show();
			}
		}

	}
}
