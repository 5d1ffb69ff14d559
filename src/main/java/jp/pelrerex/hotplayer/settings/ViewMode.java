package jp.pelrerex.hotplayer.settings;

/**
 * 表示モード
 */
public enum ViewMode {
	/** グリッド表示. */
	GRID,
	/** リスト表示. */
	LIST;
}
