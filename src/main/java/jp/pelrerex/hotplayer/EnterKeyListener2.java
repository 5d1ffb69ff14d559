/*
 * Key listener for a MainActivity view that logs every key event and closes the soft keyboard when
 * Enter is released.
 */
package jp.pelrerex.hotplayer;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class EnterKeyListener2
  implements View.OnKeyListener
{
  final MainActivity activity;
  
  EnterKeyListener2(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    DebugLog.logTrace("onKey keyCode=" + keyCode + " event=" + event);
    // hide the soft keyboard when Enter is released
    if ((event.getAction() == 1) && (keyCode == 66))
    {
      ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
      // Only the Enter release is consumed. The Enter press and every other key return false, so
      // the view handles them normally.
      return true;
    }
    return false;
  }
}
