/*
 * A SortCallback that keeps every position unchanged.
 */
package jp.pelrerex.hotplayer.ui;

/**
 * ソート処理
 */
public class DefaultSortCallback implements SortCallback {
	@Override
	public int onDragStart(int x) {
		return x;
	}

	@Override
	public int onDragMove(int from, int to) {
		return from;
	}

	@Override
	public boolean onDrop(int from, int to) {
		// Returns true if to is non-negative, or if from is non-negative and differs from to; from
		// -1 and to -1 give false.
		if ((from != to && from >= 0) || to >= 0) {
			return true;
		}
		return false;
	}
}
