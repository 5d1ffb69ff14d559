/*
 * Posted to the UI handler when a flip starts, so the activity refreshes its navigation on that
 * thread.
 */
package jp.pelrerex.hotplayer.curl;

final class RefreshRunnable implements Runnable {

    final CurlPageProvider provider;
    
    RefreshRunnable(final CurlPageProvider p) {
        this.provider = p;
    }
    
    @Override
    public final void run() {
        provider.activity.refreshNavigation();
    }
    
}
