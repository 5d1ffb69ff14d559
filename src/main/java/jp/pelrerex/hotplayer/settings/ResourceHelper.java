/*
 * Looks up a string resource by id through the given Context's Resources.
 */
package jp.pelrerex.hotplayer.settings;

import android.content.Context;

public final class ResourceHelper {
	public static String getStringResource(Context context, int resource_id) {
		return context.getResources().getString(resource_id);
	}
}
