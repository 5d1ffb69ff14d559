/*
 * Static lookup tables keyed by category code: roleLabels and typeLabels give Japanese display
 * strings, while categoryMap folds source codes into a smaller set, for example "adult_comic" to
 * "comic".
 */
package jp.pelrerex.hotplayer.settings;

import java.util.HashMap;
import java.util.Map;

public final class CategoryMaps {
	/**
	 * Missing keys make get return null; for example, "anime" has a type label but no role label.
	 */
	public static final Map roleLabels = new HashMap();
	static {
		roleLabels.put("av", "女優");
		roleLabels.put("comic", "作者");
		roleLabels.put("gravure", "女優");
	}
	
	public static final Map typeLabels = new HashMap();
	static {
		typeLabels.put("av", "動画");
		typeLabels.put("anime", "アニメ");
		typeLabels.put("comic", "漫画");
		typeLabels.put("gravure", "グラビア");
	}

    public static final Map categoryMap = new HashMap();
    static {
		// Codes for dojin categories map to themselves.
		categoryMap.put("dojin_anime", "dojin_anime");
		categoryMap.put("shirouto", "av");
		categoryMap.put("gravure", "av");
		categoryMap.put("anime", "av");
		categoryMap.put("dojin_comic", "dojin_comic");
		categoryMap.put("adult_comic", "comic");
		categoryMap.put("adult_movie", "av");
		categoryMap.put("av", "av");
	}

}
