package jp.pelrerex.hotplayer.ui;

/**
 * ソートするアイテムの処理
 */
public interface SortCallback {
	/**
	 * ドラッグ開始
	 * 
	 * @param x
	 *            開始位置
	 * @return ドラッグ位置
	 */
	int onDragStart(int x);

	/**
	 * ドラッグ位置の処理
	 * 
	 * @param from
	 *            開始位置
	 * @param to
	 *            終了位置
	 * @return ドラッグ位置
	 */
	int onDragMove(int from, int to);

	/**
	 * ドロップ処理
	 *
	 * @param from
	 *            開始位置
	 * @param to
	 *            終了位置
	 * @return ドロップ有無
	 */
	boolean onDrop(int from, int to);
}
