package jp.pelrerex.hotplayer.ui;

/**
 * 再生コントローラの操作可能なインタフェース
 */
public interface PlaybackControl {
	/**
	 * 再生開始
	 */
	void start();

	/**
	 * 再生停止
	 */
	void pause();

	/**
	 * 再生時間を取得
	 *
	 * @return 時間
	 */
	int getDuration();

	/**
	 * 現在の再生再生時間を取得
	 *
	 * @return 現在の再生時間
	 */
	int getCurrentPosition();

	/**
	 * 再生時間のセット
	 *
	 * @param pos
	 *            セットする再生時間
	 */
	void seekTo(int pos);

	/**
	 * 再生状態の取得
	 *
	 * @return 再生状態
	 */
	boolean isPlaying();

	/**
	 * バッファ状態の取得
	 *
	 * @return バッファ状態
	 */
	int getBufferPercentage();

	/**
	 * 一時停止が可能かを取得
	 *
	 * @return 可能であればtrue
	 */
	boolean canPause();

	/**
	 * 巻き戻しが可能かを取得
	 *
	 * @return 可能であればtrue
	 */
	boolean canSeekBackward();

	/**
	 * 早送りが可能かを取得
	 *
	 * @return 可能であればtrue
	 */
	boolean canSeekForward();
}
