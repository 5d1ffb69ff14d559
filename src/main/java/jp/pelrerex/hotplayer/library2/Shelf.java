/*
 * Bookshelf row with id, number and name filled from a database Cursor; no reads -1 until loaded.
 */
package jp.pelrerex.hotplayer.library2;

import android.database.Cursor;

public final class Shelf {
	int id = 0;
	int no = -1;
	String name = null;

	public int getId() {
		return id;
	}

	public void loadFromCursor(Cursor c) {
		// Column 0 must hold the id; the other two are found by name.
		this.id = c.getInt(0);
		this.no = c.getInt(c.getColumnIndex("no"));
		this.name = c.getString(c.getColumnIndex("name"));
	}

	public int getNo() {
		return no;
	}

	public String getName() {
		return name;
	}
}
