/*
 * Parses a JSON array of objects into TagInfo entries, appending each to this list in input order
 * and also filing it in a TreeMap of sub-lists keyed by group name.
 */
package jp.pelrerex.hotplayer.collections;

import java.util.TreeMap;

import jp.pelrerex.hotplayer.library2.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupList extends BaseList<TagInfo> {

	private static final long serialVersionUID = -7231794588237719956L;

	private TreeMap groupMap = new TreeMap();

	public final void parseJson(String str) throws JSONException {
		JSONArray jsonArray = new JSONArray(str);
		final int len = jsonArray.length();
		
		// A non-object element makes getJSONObject throw, leaving earlier entries already added.
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			TagInfo g = new TagInfo();
			g.parseJson(jsonObject);

			super.add(g);
			String key = g.getGroupName();
			
			// A null group name keeps the entry out of every group, while an empty name still
			// forms its own group.
			if (null != key) {
				GroupList list = groupMap.containsKey(key) ? 
						(GroupList)groupMap.get(key) : new GroupList();
				list.add(g);
				groupMap.put(key, list);
			}
		}
	}
}
