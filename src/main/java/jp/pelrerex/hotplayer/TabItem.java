/*
 * Holds a tab's id and the drawable resources for its enabled and selected looks, both set by the
 * constructor.
 */
package jp.pelrerex.hotplayer;

final class TabItem
{
  final BaseActivity activity;
  int tabId;
  int enabledIcon = 0;
  int selectedIcon = 0;
  
  public TabItem(BaseActivity activity, int tabId)
  {
    this.activity = activity;
    this.tabId = tabId;
    this.enabledIcon = R.drawable.button_tab_enable;
    this.selectedIcon = R.drawable.button_tab_selected;
  }
}
