/*
 * Applies a label picked for a tap position by trading labels with the position that held it. Both
 * TextViews and both stored preferences are updated, then the settings are reloaded.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;

final class PositionSwapClickListener
  implements DialogInterface.OnClickListener
{
  final PositionChoiceClickListener owner;
  final CharSequence[] items;
  final ArrayList itemList;

  PositionSwapClickListener(PositionChoiceClickListener owner, CharSequence[] items, ArrayList itemList)
  {
    this.owner = owner;
    this.items = items;
    this.itemList = itemList;
  }
  
  // swaps the chosen label with the position that currently holds it
  public final void onClick(DialogInterface dialog, int which)
  {
    // currentLabel is the label currently at this key; it moves to the key that held the chosen label.
    String currentLabel = (String)this.owner.activity.labelsByKey.get(this.owner.key);
    String chosenLabel = (String)this.items[which];
    // items is itemList as an array, so the chosen label matches one entry and the swap runs for
    // it.
    for (String label : (ArrayList<String>)this.itemList)
    {
      if (chosenLabel.equals(label))
      {
        TextView currentView = (TextView)this.owner.activity.viewsByKey.get(this.owner.key);
        currentView.setText(chosenLabel);
        this.owner.activity.prefsEditor.putString(this.owner.key, chosenLabel);
        // E.g. choosing "ページ一覧" at top_left while top_right holds it puts "ページ一覧" at top_left and
        // top_left's old label at top_right.
        String otherKey = (String)this.owner.activity.keysByLabel.get(chosenLabel);
        TextView otherView = (TextView)this.owner.activity.viewsByKey.get(otherKey);
        otherView.setText(currentLabel);
        this.owner.activity.prefsEditor.putString(otherKey, currentLabel);
        // Both keys are committed together before loadSettings reads them back.
        this.owner.activity.prefsEditor.commit();
        this.owner.activity.loadSettings();
      }
    }
  }
}
