/*
 * Runnable that asks the held horizontal list for a new layout pass each time it runs.
 */
package jp.pelrerex.hotplayer.ui;

/**
 * レイアウトランナー<br>
 */
final class LayoutRunnable implements Runnable {
    final HorizontalListView listView;

    LayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
