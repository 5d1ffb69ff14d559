package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Swaps labels so each label stays at exactly one position.
 */
final class PositionSwapClickListener
  implements DialogInterface.OnClickListener
{
  final PositionChoiceClickListener owner;
  final CharSequence[] items;
  final ArrayList itemList;

  PositionSwapClickListener(PositionChoiceClickListener paramPositionChoiceClickListener, CharSequence[] paramArrayOfCharSequence, ArrayList paramArrayList)
  {
    this.owner = paramPositionChoiceClickListener;
    this.items = paramArrayOfCharSequence;
    this.itemList = paramArrayList;
  }
  
  // swaps the chosen label with the position that currently holds it
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // str1 is the label currently at this key; it moves to the key that held the chosen label.
    String str1 = (String)this.owner.activity.labelsByKey.get(this.owner.key);
    String str2 = (String)this.items[paramInt];
    for (String str4 : (ArrayList<String>)this.itemList)
    {
      if (str2.equals(str4))
      {
        TextView localTextView1 = (TextView)this.owner.activity.viewsByKey.get(this.owner.key);
        localTextView1.setText(str2);
        this.owner.activity.prefsEditor.putString(this.owner.key, str2);
        // keysByLabel must map every offered label to a key present in viewsByKey.
        String str5 = (String)this.owner.activity.keysByLabel.get(str2);
        TextView localTextView2 = (TextView)this.owner.activity.viewsByKey.get(str5);
        localTextView2.setText(str1);
        this.owner.activity.prefsEditor.putString(str5, str1);
        // Both puts are committed together before settings reload.
        this.owner.activity.prefsEditor.commit();
        this.owner.activity.loadSettings();
      }
    }
  }
}
