/*
 * Supplies the rows of the folder list on the directory settings screen, building each row in code
 * from a selectable thumbnail, a divider, a folder icon and the name. It shares selection state
 * with the activity, picks the initially selected row and resets that selection when cleared.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.DensityUtil;

final class DirectoryListAdapter extends ArrayAdapter<String>
{
	final DirectorySettingActivity activity;
	private Context context;
	private LayoutParams dividerParams;
	private LayoutParams textParams;
	private LayoutParams iconParams;

	/**
	 * Resource id 0 is passed because getView never inflates a layout. Margins and padding are raw
	 * pixels, while the icons are sized from 50 by 40 dp.
	 */
	public DirectoryListAdapter(DirectorySettingActivity this2, Context context, ArrayList<String> list)
	{
		super(context, 0, list);
		activity = this2;
		this.context = context;

		// 仕切り部分
		this.dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		this.dividerParams.setMargins(10, 0, 10, 0);
		// タイトル部分
		this.textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		this.textParams.gravity = Gravity.CENTER_VERTICAL;
		this.textParams.setMargins(15, 0, 0, 0);

		// アイコン
		int ImgWidth, ImgHeight;
		ImgWidth = (int) DensityUtil.dpToPx(context, 50);		// 50dp
		ImgHeight = (int) DensityUtil.dpToPx(context, 40);	// 40dp
		this.iconParams = new LayoutParams(ImgWidth, ImgHeight);
		this.iconParams.gravity = Gravity.CENTER;
	}

	@Override
	public final void clear()
	{
		// Resetting selectedIndex to -1 lets the next getView run auto-selection again for a new
		// listing.
		super.clear();
		// 選択情報を削除
		activity.selectedViews.clear();
		activity.selectedIndex = -1;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is built on every call and convertView is ignored. iconParams is shared by the
		// thumbnail and the folder icon.
		LinearLayout layout = new LinearLayout(this.context);
		ImageViewEx image = new ImageViewEx(this.context);
		ImageView divider = new ImageView(this.context);
		TextView text = new TextView(this.context);
		ImageView icon = new ImageView(this.context);
		// ベースレイアウトの設定
		layout.setPadding(10, 10, 0, 10);
		// 要素の設定
		layout.addView(image, this.iconParams);
		layout.addView(divider, this.dividerParams);
		layout.addView(icon, this.iconParams);
		layout.addView(text, this.textParams);
		// ディレクトリ名
		final String name = activity.fileList.get(position);
		// サムネイル
		image.setPosition(position);
		image.setOnClickListener(new DirectoryItemClickListener2(this, name, position));
		// 仕切り
		divider.setBackgroundColor(Color.GRAY);
		// アイコン
		icon.setImageResource(R.drawable.icon_folder);
		// ファイル名
		text.setText(name);
		text.setTextSize(18);
		String str = AppConfig.saveDirectory;
		// The name is red when the row's full path, with its trailing slash, equals the configured
		// save directory.
		text.setTextColor(str.equals(activity.currentDirectory + name + "/") ? Color.RED : Color.BLACK);

		// Auto-selection runs only when nothing is selected. It prefers the configured folder,
		// then "hotplayer".
		if(activity.selectedIndex == -1)
		{
			// indexOf returns the first match, so with duplicate names the first one wins. If
			// neither name is present, selectedIndex stays -1 and no row is marked.
			if (activity.fileList.indexOf(activity.settingDirectory.getName()) >= 0)
			{
				activity.selectedIndex = activity.fileList.indexOf(activity.settingDirectory.getName());
			} else if (activity.fileList.indexOf("hotplayer") >= 0)
			{
				activity.selectedIndex = activity.fileList.indexOf("hotplayer");
			}
		}
		activity.setRadioState(image, activity.selectedIndex == position);
		return layout;
	}
}
