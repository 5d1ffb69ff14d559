/*
 * Click handler for a list row: it confirms cancel or delete in delete mode and opens the item
 * otherwise.
 */
package jp.pelrerex.hotplayer.adapter;

import android.view.View;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class ItemClickListener implements View.OnClickListener{
	final CoverAdapter adapter;
	final ContentItem item;
	ItemClickListener(CoverAdapter adapter,ContentItem item){
		this.adapter=adapter;
		this.item=item;
	}
	
	@Override
	public void onClick(View v){
		// The mode is read at click time, not when the row was bound.
		if(adapter.deleteMode){
			adapter.listener.confirmCancelOrDelete(item);
		}
		else{
			adapter.listener.openItem(item);
		}
    	}
}
