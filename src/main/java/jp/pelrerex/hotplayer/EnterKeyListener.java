package jp.pelrerex.hotplayer;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class EnterKeyListener
  implements View.OnKeyListener
{
	final DirectorySettingActivity activity;
  final EditText editText;
  final Button button;
  
  EnterKeyListener(DirectorySettingActivity activity, EditText editText, Button button)
  {
    this.activity = activity;
    this.editText = editText;
    this.button = button;
  }
  
  /**
   * Only the enter key is consumed, for both key down and key up; other keys pass through.
   * The button is clicked once per press, on the key up.
   */
  public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
  {
    // 66 is the enter key
    if (keyCode == 66)
    {
      if (this.editText != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        this.button.performClick();
      }
      return true;
    }
    return false;
  }
}
