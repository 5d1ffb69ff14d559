/*
 * Snapshot of a directory path and its listing, copied so that later edits to the source list
 * leave it unchanged.
 */
package jp.pelrerex.hotplayer;

import java.util.ArrayList;

final class DirectoryState
{
	final DirectorySettingActivity activity;
	DirectoryState(DirectorySettingActivity this2, String path, ArrayList<String> list)
	{
		activity = this2;
		this.path = new String(path);
		this.list = new ArrayList<String>(list);
	}

	String path;
	ArrayList<String> list;
}
