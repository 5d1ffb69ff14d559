/*
 * Reads a JSON array of objects into Labels, appended in array order; a JSONException on a
 * non-object element stops the loop and leaves the earlier labels in the list.
 */
package jp.pelrerex.hotplayer.collections;

import jp.pelrerex.hotplayer.library2.Label;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelList extends BaseList<Label> {

	private static final long serialVersionUID = 3208713937540216170L;

	public final void parseJson(String str) throws JSONException {
		JSONArray jsonArray = new JSONArray(str);
		final int len = jsonArray.length();

		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			Label l = new Label();
			l.parseJson(jsonObject);

			super.add(l);
		}
	}
}
