/*
 * Binds bookshelf names to the rows of a list for editing shelves, and picks each row's icons and
 * touch handlers. The row count comes from setCount, not from the names list, while getItem and
 * getView read names by position, so the count must not exceed names.size(). Each row gets new
 * ShelfSelectListener, ShelfTouchListener and RenameDialogClickListener instances bound to its
 * name or position. The row at the activity's editIndex is drawn invisible.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class BookshelfNameAdapter extends ArrayAdapter {

    /**
     * Number of rows reported to the list view. It starts at 0, so nothing shows until setCount is
     * called.
     */
    protected int count = 0;
    protected ArrayList names;
    protected LayoutInflater inflater;
    protected ImageView leftIcon, rightIcon;
    protected String selectedName;

    // region 참조
    final BookshelfNameEditActivity activity;

    public BookshelfNameAdapter(
            BookshelfNameEditActivity activity, Context context, ArrayList names) {
        // ArrayAdapter gets resource id 0 and no backing items, because getCount, getItem and
        // getView are overridden to use count and names instead.
        super(context, 0);
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return (String) names.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given, so every setting below (visibility, background,
        // icons, listeners) is applied again on each call to overwrite what the previous position
        // left.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bookshelf_name_edit_row, parent, false);
        }
        //順番入れ替え中の項目は非表示にする
        convertView.setVisibility(
                position == activity.editIndex ? View.INVISIBLE : View.VISIBLE);
        convertView.setBackgroundResource(android.R.color.darker_gray);

        //項目を読み込む
        String name = (String) names.get(position);
        ImageView left = (ImageView) convertView.findViewById(R.id.left_icon);
        ImageView right = (ImageView) convertView.findViewById(R.id.right_icon);
        TextView nameEdit = (TextView) convertView.findViewById(R.id.name_edit);

        //表示中の本棚をチェックする
        if (right == null || left == null) {
            //アイコンがない場合は何もしない
        } else {
            // The row's name is compared with equals, so a null selectedName matches no row and
            // every row shows the reorder icons.
            if (name.equals(selectedName)) {//選択中の本棚は削除アイコンを表示
                left.setImageResource(R.drawable.cross);
                right.setImageResource(R.drawable.dust);
            } else {//未選択の本棚は並べ替えアイコンを表示
                left.setImageResource(R.drawable.hyphen);
                right.setImageResource(R.drawable.updown_arrow);
            }
            left.setOnClickListener(new ShelfSelectListener(this, name, left, right));
            right.setOnTouchListener(new ShelfTouchListener(this, name, position));
        }

        if (nameEdit != null) {
            nameEdit.setText(name);
            //リネームダイアログを表示するイベントを設定
            nameEdit.setOnClickListener(new RenameDialogClickListener(this, name));
        }
        return convertView;
    }
}
