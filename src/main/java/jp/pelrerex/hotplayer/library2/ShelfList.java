/*
 * Holder whose public shelves list starts empty for callers to fill.
 */
package jp.pelrerex.hotplayer.library2;

import java.util.ArrayList;

public final class ShelfList {
	public ArrayList shelves;

	public ShelfList() {
		shelves = new ArrayList<Shelf>();
	}

}
