/*
 * Click handler for a grid cover's delete button that always asks the adapter's listener to
 * confirm cancel or delete of its item.
 */
package jp.pelrerex.hotplayer.adapter;

import android.view.View;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class CoverDeleteListener implements View.OnClickListener{
	final CoverAdapter adapter;
	final ContentItem item;
	CoverDeleteListener(CoverAdapter adapter,ContentItem item){
		this.adapter=adapter;
		this.item=item;
	}
	
	@Override
	public void onClick(View v){
		adapter.listener.confirmCancelOrDelete(item);
    	}
}
