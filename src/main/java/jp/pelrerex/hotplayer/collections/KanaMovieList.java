/*
 * Parses a JSON array into Director entries, keeping each in this list in input order and indexing
 * it in a TreeMap of sub-lists keyed by the first character of its kana, sorted by that character.
 */
package jp.pelrerex.hotplayer.collections;

import java.util.TreeMap;

import jp.pelrerex.hotplayer.library2.Director;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KanaMovieList extends BaseList<Director> {

	private static final long serialVersionUID = -291851307700398781L;
	private TreeMap kanaMap = new TreeMap();

	public final void parseJson(String str) throws JSONException {
		JSONArray jsonArray = new JSONArray(str);
		final int len = jsonArray.length();
		
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			Director d = new Director();
			d.parseJson(jsonObject);
			
			super.add(d);
			String key = d.getKana();
			
			// A null or empty kana skips the index, so the entry lives only in the flat list.
			if (null != key && 0 != key.length()) {
				// For example, kana "あいう" files the entry under key "あ".
				String k = key.substring(0, 1);
				KanaMovieList list = kanaMap.containsKey(k) ? 
						(KanaMovieList)kanaMap.get(k) : new KanaMovieList();
				list.add(d);
				// The put matters only for a new sub-list; for an existing one it maps the key to
				// the same list again.
				kanaMap.put(k, list);
			}
		}
	}
}
