/*
 * Builds one text row per bookmark item showing its page number as "<n>ページ", optionally preceded
 * by a marker icon. Every getView call creates a fresh LinearLayout, so convertView is not reused.
 * When marks is unset, page numbers and marker lookups use the adapter position. When marks is
 * set, they use the item's index in marks instead. markedPages says which page indices carry a
 * marker, and the entry's position within markedPages picks which numbered marker drawable is
 * shown.
 */
package jp.pelrerex.hotplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.utility.DensityUtil;

public final class PageNumberAdapter extends BaseAdapter {
	/**
	 * Indexed by an entry's position in markedPages: the first marked page gets bookmarker1, the
	 * second gets bookmarker2, and so on.
	 */
	private final int[] markerIcons = {R.drawable.bookmarker1,
			R.drawable.bookmarker2,
			R.drawable.bookmarker3,
			R.drawable.bookmarker4,
			R.drawable.bookmarker5,
			R.drawable.bookmarker6,
			R.drawable.bookmarker7,
			R.drawable.bookmarker8,
			R.drawable.bookmarker9,
			R.drawable.bookmarker10,
			R.drawable.bookmarker11,
			R.drawable.bookmarker12,
			R.drawable.bookmarker13,
			R.drawable.bookmarker14,
			R.drawable.bookmarker15,
			R.drawable.bookmarker16,
			R.drawable.bookmarker17,
			R.drawable.bookmarker18,
			R.drawable.bookmarker19,
			R.drawable.bookmarker20};

	private Context context = null;
	private ArrayList bookmarks = null;
	private ArrayList marks = null;
	private ArrayList markedPages = null;

	public PageNumberAdapter(Context context, ArrayList bookmarks) {
		this.context = context;
		this.bookmarks = bookmarks;

	}

    /***
     * 挟み込みページ設定
     *
     * @param markedPages
     */
	public void setMarkedPages(ArrayList markedPages) {
		this.markedPages = markedPages;
	}

	/***
	 * ブックマーク設定
	 *
	 * @param marks
	 */
	public void setMarks(ArrayList marks) {
		this.marks = marks;
	}

	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((ImageItem) bookmarks.get(position)).getId();
	}


	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);

		// ブックマーク挟み込みページのアイコン設定
		if (this.markedPages != null && this.marks == null) {
			int idx = this.markedPages.indexOf(String.valueOf(pos));
			if (idx >= 0) {
				ImageView imgMark = new ImageView(context);
				int _32dp = (int) DensityUtil.dpToPx(context, 32);
				imgMark.setScaleType(ScaleType.FIT_START);
				imgMark.setImageResource(markerIcons[idx]);
				// The icon is inserted at child index 0 so it sits before the page-number text
				// added below; its 32dp square is converted to pixels for the screen density.
				ll.addView(imgMark, 0, new LinearLayout.LayoutParams(_32dp, _32dp));
			}
		}

		// 自動しおりの設定をする
		if (this.markedPages != null && this.marks != null) {
			// ブックマーク設定 特徴設定ありの場合
			int polを取得 = this.marks.indexOf(bookmarks.get(pos));
			int idx = this.markedPages.indexOf(String.valueOf(polを取得));
			if (idx >= 0) {
				ImageView imgMark = new ImageView(context);
				int _32dp = (int) DensityUtil.dpToPx(context, 32);
				imgMark.setScaleType(ScaleType.FIT_START);
				imgMark.setImageResource(markerIcons[idx]);
				ll.addView(imgMark, 0, new LinearLayout.LayoutParams(_32dp, _32dp));
			}
		}

		// 表示をサムネイルからページ番号に切り替え
		TextView tv = new TextView(context);
		String top = "";
		// Without marks, pos 0 shows "1ページ"; with marks, the number is one past the item's index
		// in marks, so an item missing from marks shows "0ページ".
		if (this.marks == null) {
			top = String.valueOf(pos + 1);
		} else {
			int marksIndex = this.marks.indexOf((ImageItem) bookmarks.get(pos));
			top = String.valueOf(marksIndex + 1);
		}
		tv.setText(top + "ページ");
		tv.setHeight((int) DensityUtil.dpToPx(context, 40));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		// In the LinearLayout's default horizontal orientation, the text follows any marker icon
		// on the same row.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.addView(tv, lp1);
		return ll;
	}
}
