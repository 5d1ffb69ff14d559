/*
 * Click handler for a list row's delete button that always passes its item to the listener's
 * cancel-or-delete confirmation.
 */
package jp.pelrerex.hotplayer.adapter;

import android.view.View;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class ItemDeleteListener implements View.OnClickListener{
	final CoverAdapter adapter;
	final ContentItem item;
	ItemDeleteListener(CoverAdapter adapter,ContentItem item){
		this.adapter=adapter;
		this.item=item;
	}
	
	@Override
	public void onClick(View v){
		adapter.listener.confirmCancelOrDelete((ContentItem)item);
    	}
}
