package jp.pelrerex.hotplayer;

import android.view.View;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * Opens a chooser for one screen position. Top keys offer the list and bookmark actions, the
 * bottom corners offer page turns.
 */
final class PositionChoiceClickListener
  implements View.OnClickListener
{
  final ComicSettingActivity activity;
  String key = null;
  
  public PositionChoiceClickListener(ComicSettingActivity paramComicSettingActivity, String paramString)
  {
    this.activity = paramComicSettingActivity;
    this.key = paramString;
  }
  
  public final void onClick(View paramView){
    DialogEx.Builder localBuilder = new DialogEx.Builder(this.activity);
    ArrayList localArrayList = new ArrayList();
    // Keys are compared by reference, so callers must pass these same literal instances.
    if ((this.key == "top_left") || (this.key == "top_right") || (this.key == "top_center"))
    {
      localArrayList.add("しおり一覧");
      localArrayList.add("ページ一覧");
      localArrayList.add("しおりを挟む/外す");
	}
    if ((this.key == "bottom_right") || (this.key == "bottom_left"))
    {
      localArrayList.add("次へ");localArrayList.add("前へ");
    }
    // Any other key gives an empty list, so the dialog shows no items.
    CharSequence[] arrayOfCharSequence = (CharSequence[])localArrayList.toArray(new CharSequence[localArrayList.size()]);
    localBuilder.setTitle("選択");
    localBuilder.setItems(arrayOfCharSequence, new PositionSwapClickListener(this, arrayOfCharSequence, localArrayList));
    localBuilder.show();
  }
}
