package jp.pelrerex.hotplayer;

/**
 * 再生方式. The intent's "mode" extra carries the constant minus one.
 */
public final class QualityLevels {
    public static final int FILE = 1;
    public static final int STREAMING = 2;
    public static final int RESEMBLANCE_STREAMING = 3;
    public static final int HLS = 4;
    public static final int OLD_FILE = 5;
    /** The proxy URL plays the same way as resemblance streaming. */
    public static final int PROXY_STREAMING = RESEMBLANCE_STREAMING;
}
