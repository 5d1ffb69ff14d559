/*
 * Counts attempts against a limit until reset.
 */
package jp.pelrerex.hotplayer.utility;

public final class RetryCounter {

    private int count;
    private int maxCount;

    public RetryCounter() {
        this(0, 5);
    }

    public RetryCounter(int currentCount, int maxCount) {
        this.count = currentCount;
        this.maxCount = maxCount;
    }

    public final boolean exceeded() {
        // Compares before incrementing. With the default (0, 5), the first six calls return false
        // and the seventh returns true.
        return count++ > maxCount;
    }

    public final void reset() {
        count = 0;
    }
}
