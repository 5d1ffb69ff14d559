/*
 * Parses a JSON array into CastInfo entries, keeping each in this list in input order and indexing
 * it in a TreeMap of sub-lists keyed by the first character of its kana, sorted by that character.
 */
package jp.pelrerex.hotplayer.collections;

import java.util.TreeMap;

import jp.pelrerex.hotplayer.library2.CastInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KanaItemList extends BaseList<CastInfo> {

	private static final long serialVersionUID = -5847776697074805534L;
	private TreeMap kanaMap = new TreeMap();

	public final void parseJson(String str) throws JSONException {
		JSONArray jsonArray = new JSONArray(str);
		final int len = jsonArray.length();
		
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			CastInfo d = new CastInfo();
			d.parseJson(jsonObject);

			super.add(d);
			String key = d.getKana();
			
			// A null or empty kana skips the index, so the entry lives only in the flat list.
			if (null != key && 0 != key.length()) {
				// For example, kana "あいう" files the entry under key "あ".
				String k = key.substring(0, 1);
				KanaItemList list = kanaMap.containsKey(k) ? 
						(KanaItemList)kanaMap.get(k) : new KanaItemList();
				list.add(d);
				// The put matters only for a new sub-list; for an existing one it maps the key to
				// the same list again.
				kanaMap.put(k, list);
			}
		}
	}

}
