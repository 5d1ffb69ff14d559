/*
 * Renders the bookmark list of a VideoActivity. Each row shows a server thumbnail for one bookmark
 * time, that time as hh:mm:ss, and play and delete buttons. Those buttons get listeners that read
 * this adapter's bookmarkTimes by row position. The thumbnail height is computed from the
 * orientation, kept in thumbnailHeight, and applied to each row as it is bound.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.task.ImageLoader;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

public final class BookmarkAdapter extends ArrayAdapter {
	/**
	 * The same list handed to ArrayAdapter, holding Integer seconds, so rows and click listeners
	 * index one data set.
	 */
	ArrayList bookmarkTimes;
	private int thumbnailHeight;
	final VideoActivity videoActivity;
	private LayoutInflater layoutInflater;
	private Context viewContext;

	public BookmarkAdapter(VideoActivity videoActivity, Context context, ArrayList bookmarkTimes) {
		super(context, R.layout.bookmark_parts, bookmarkTimes);
		this.viewContext = null;
		this.thumbnailHeight = 0;
		this.videoActivity = videoActivity;
		this.bookmarkTimes = bookmarkTimes;
		this.layoutInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
		this.viewContext = context;
		updateThumbnailHeight(context.getResources().getConfiguration().orientation);
	}

	public final void updateThumbnailHeight(int orientation) {
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and gives 120 dp; any other value
		// gives 66 dp, converted to pixels for the screen density.
		this.thumbnailHeight = ((int)DensityUtil.dpToPx(this.viewContext, orientation == 2 ? 120 : 66));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The AppConfig syncing flag picks the tablet row layout. A recycled convertView keeps
			// whichever layout it was first inflated with.
			if (AppConfig.getInstance().getSyncing()) {
				convertView = this.layoutInflater.inflate(R.layout.bookmark_parts_tablet, null);
			} else {
				convertView = this.layoutInflater.inflate(R.layout.bookmark_parts, null);
			}
		}
		ImageViewEx thumbnailView = (ImageViewEx)convertView.findViewById(R.id.bookmark_frame);
		thumbnailView.getLayoutParams().height = this.thumbnailHeight;
		ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.wait);
		// A fresh ImageLoader is made on every bind; the URL is stored on the view before the load
		// is requested.
		ImageLoader imageLoader = new ImageLoader(thumbnailView, 2, progressBar);
		String baseUrl = ReferrerStore.getBaseUrl(this.videoActivity);
		if (baseUrl != null) {
			// For fileName "a.mp4" and a bookmark of 125 seconds, the URL ends in
			// download/thumbnail/a.mp4/125/.
			String url = baseUrl + "download/thumbnail/" + this.videoActivity.fileName + "/" + this.bookmarkTimes.get(position) + "/";
			thumbnailView.setImageUrl(url);
			imageLoader.loadImage(url);
		} else {
			thumbnailView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		TextView timeText = (TextView)convertView.findViewById(R.id.bookmark_text);
		int totalSeconds = ((Integer)this.bookmarkTimes.get(position)).intValue();
		// Example: 3725 s gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 3725 - 120 -
		// 3600 = 5, shown as 01:02:05.
		int hours = totalSeconds / 3600;
		int hourSeconds = hours * 3600;
		int minutes = (totalSeconds - hourSeconds) / 60;
		int seconds = totalSeconds - minutes * 60 - hourSeconds;
		timeText.setText(String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}));
		((Button)convertView.findViewById(R.id.bookmark_play)).setOnClickListener(new BookmarkPlayClickListener(this, position));
		((Button)convertView.findViewById(R.id.bookmark_del)).setOnClickListener(new BookmarkDeleteClickListener(this, position));
		return convertView;
	}
}
