package jp.pelrerex.hotplayer.utility;

/**
 * アナリティクストラッカーの列挙クラス.
 *
 */
public enum TrackerType {
    /**
     * アプリのトラッカー.
     */
    APP_TRACKER,
    /**
     * グローバルのトラッカー.
     */
    GLOBAL_TRACKER,
    /**
     * 課金のトラッカー.
     */
    ECOMMERCE_TRACKER,
}
