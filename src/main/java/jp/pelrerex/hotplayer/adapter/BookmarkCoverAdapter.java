/*
 * Supplies square cover cells for a grid of bookmarked images, one cell per entry of an
 * ArchiveFileList. The constructor sizes every cell as the display width divided by the column
 * count. It also sets up a low-quality BitmapCache over the same list, using the list's decryption
 * key. getView fills each recycled or inflated row with the decoded cover. It shows a marker icon
 * when the row's page index appears in the marked-page list. setMarkedPages and setFilter only
 * store references, so they take effect on later getView calls.
 */
package jp.pelrerex.hotplayer.adapter;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.cache2.BitmapCache;
import jp.pelrerex.hotplayer.collections.ArchiveFileList;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.ViewUtils;

public final class BookmarkCoverAdapter extends BaseAdapter {
	protected LayoutInflater inflater;

	private ArchiveFileList bookmarks = null;
	/**
	 * When set, marker lookup uses an item's index in this list instead of its adapter position.
	 */
	private ArrayList filter = null;
	/**
	 * Page indices held as strings, matched against String.valueOf of an int index.
	 */
	private ArrayList markedPages = null;

	private BitmapCache coverLoader = null;
	private FrameLayout.LayoutParams coverParams;

	public BookmarkCoverAdapter(Context context, ArchiveFileList bookmarks, int column) {
		this.bookmarks = bookmarks;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.coverLoader = new BitmapCache(bookmarks, bookmarks.getDecryptionKey());
		DebugLog.logTrace("authKey=***");
		this.coverLoader.setLowQuality();

		WindowManager wManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		// For example, a 1080 px wide display with 3 columns gives 360 px cells; the height copies
		// the width, so covers are square.
		int coverWidth = (int) ((double) display.getWidth() / (double) column);
		int coverHeight = coverWidth;
		this.coverParams = new android.widget.FrameLayout.LayoutParams(coverWidth, coverHeight, Gravity.CENTER_HORIZONTAL);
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
	 * フィルター設定
	 *
	 * @param filter
	 */
	public void setFilter(ArrayList filter) {
		this.filter = filter;
	}

	public int getCount() {
		return bookmarks.size();
	}

	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	public long getItemId(int position) {
		return ((ImageItem) bookmarks.get(position)).getId();
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView != null) {
			ViewUtils.releaseView(convertView);
		}
		String path = ((ImageItem) bookmarks.get(pos)).getImageUrl();

		// If inflation throws an Exception or an OutOfMemoryError, whatever convertView holds is
		// returned without being filled.
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bookmark_cover_row, null);
			}
		} catch (Exception e) {
			return convertView;
		} catch (OutOfMemoryError e1) {
			return convertView;
		}
		ImageView imgBookmark = (ImageView)convertView.findViewById(R.id.bookmark_icon);
		if (imgBookmark != null) {
			boolean isBookmark = false;
			// Without a filter, the row position itself is looked up: position 4 shows the marker
			// only if markedPages contains "4".
			if (this.markedPages != null && this.filter == null) {
				// 自動しおりの設定をする
				int idx = this.markedPages.indexOf(String.valueOf(pos));
				if (idx >= 0) {
					imgBookmark.setImageResource(R.drawable.bookmarker);
					isBookmark = true;
				}
			}
			if (isBookmark == false && this.markedPages != null && this.filter != null) {
				// 自動しおりの設定をする
				int fPos = this.filter.indexOf(bookmarks.get(pos));
				int idx = this.markedPages.indexOf(String.valueOf(fPos));
				if (idx >= 0) {
					imgBookmark.setImageResource(R.drawable.bookmarker);
					isBookmark = true;
				}
			}
			// The visibility is set both ways because a recycled row may still show a marker from
			// the item it held before.
			if (isBookmark) {
				imgBookmark.setVisibility(View.VISIBLE);
			} else {
				imgBookmark.setVisibility(View.GONE);
			}
		}

        ImageView imgCover = (ImageView)convertView.findViewById(R.id.cover);
		// The cover is decoded by adapter position, so coverLoader must follow the same order as
		// bookmarks; the path only decides whether a cover is drawn.
		if (imgCover != null && path != null) {
			imgCover.setImageBitmap(this.coverLoader.decodeAt(pos));
			imgCover.setVisibility(View.VISIBLE);
			imgCover.setLayoutParams(this.coverParams);
			imgCover.setAdjustViewBounds(true);
			android.widget.ProgressBar p1 = (android.widget.ProgressBar)convertView.findViewById(R.id.wait);
			p1.setVisibility(View.GONE);
		} else if (path == null) {
			imgCover.setVisibility(View.INVISIBLE);
			android.widget.ProgressBar p2 = (android.widget.ProgressBar)convertView.findViewById(R.id.wait);
			p2.setVisibility(View.INVISIBLE);
		}

        return convertView;
	}

}
