/*
 * Opens a choice dialog for one tap position on the comic settings screen, listing the labels that
 * position may take. The pick is handed to PositionSwapClickListener together with the same
 * labels.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class PositionChoiceClickListener
  implements View.OnClickListener
{
  final ComicSettingActivity activity;
  String key = null;
  
  public PositionChoiceClickListener(ComicSettingActivity activity, String key)
  {
    this.activity = activity;
    this.key = key;
  }
  
  public final void onClick(View view){
    DialogEx.Builder builder = new DialogEx.Builder(this.activity);
    ArrayList itemList = new ArrayList();
    // Top keys offer the two list actions and the bookmark toggle, and bottom left and right offer
    // the two page moves; any other key gives an empty list.
    if ((this.key == "top_left") || (this.key == "top_right") || (this.key == "top_center"))
    {
      itemList.add("しおり一覧");
      itemList.add("ページ一覧");
      itemList.add("しおりを挟む/外す");
	}
    if ((this.key == "bottom_right") || (this.key == "bottom_left"))
    {
      itemList.add("次へ");itemList.add("前へ");
    }
    CharSequence[] items = (CharSequence[])itemList.toArray(new CharSequence[itemList.size()]);
    builder.setTitle("選択");
    builder.setItems(items, new PositionSwapClickListener(this, items, itemList));
    builder.show();
  }
}
