/*
 * Drives the shelf-editing screen through its buttons, dialogs and touch events, then checks the
 * database after each step. Every helper idles the main looper after an interaction, so dialogs,
 * adapter refreshes and saves have run before anything is asserted. stored() reads the names back
 * through BookshelfDao ordered by the no column, so the on-screen order and the saved order must
 * agree. The activity and list fields are set at the start of the test and are read by the
 * helpers.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.ui.SortableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job L9: bookshelves added, renamed, reordered by dragging and deleted on
 * BookshelfNameEditActivity, started from its manifest entry (no code in the app opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfEditTest {
    private BookshelfNameEditActivity activity;
    private SortableListView list;

    @Test
    public void shelvesAreAddedRenamedReorderedAndDeleted() {
        activity = Robolectric.buildActivity(BookshelfNameEditActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        // Adding the names in this order should make the saved order equal the insertion order,
        // which the next assertion checks.
        for (String name : new String[] {"漫画", "動画", "小説"}) {
            activity.findViewById(R.id.add_bookshelf).performClick();
            enterInDialog(name);
        }
        assertEquals(List.of("漫画", "動画", "小説"), stored());
        // The cast to ColorDrawable fails if row 0's background is any other drawable type.
        assertEquals(activity.getResources().getColor(android.R.color.darker_gray),
                ((ColorDrawable) row(0).getBackground()).getColor());

        row(1).findViewById(R.id.name_edit).performClick();
        enterInDialog("映画");
        assertEquals(List.of("漫画", "映画", "小説"), stored());
        assertEquals("映画", ((TextView) row(1).findViewById(R.id.name_edit)).getText().toString());

        // Drag "小説" by its handle to the top; the order is saved on drop.
        View handle = row(2).findViewById(R.id.right_icon);
        // The list receives touches in its own coordinates, while handle.getLeft() is relative to
        // its row, so the row's left is added; the extra 2 px puts the point just inside the
        // handle.
        float x = handle.getLeft() + row(2).getLeft() + 2;
        // All three events share one down time, so the list treats them as one gesture that ends
        // with the drop on row 0's centre.
        long t = SystemClock.uptimeMillis();
        touchList(t, MotionEvent.ACTION_DOWN, x, row(2).getTop() + row(2).getHeight() / 2);
        touchList(t, MotionEvent.ACTION_MOVE, x, row(0).getTop() + row(0).getHeight() / 2);
        touchList(t, MotionEvent.ACTION_UP, x, row(0).getTop() + row(0).getHeight() / 2);
        assertEquals(List.of("小説", "漫画", "映画"), stored());

        // The first shelf cannot be deleted; another one is selected, then deleted by its dust icon.
        row(0).findViewById(R.id.left_icon).performClick();
        assertEquals("この本棚は削除できません。", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        row(2).findViewById(R.id.left_icon).performClick();
        ImageView dust = row(2).findViewById(R.id.right_icon);
        // After row 2 is selected, its right icon must have been switched to the dust drawable.
        assertEquals(R.drawable.dust, shadowOf(dust.getDrawable()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at (1, 1) in the icon's own coordinates; the confirmation
        // dialog is expected to open from it alone.
        dust.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(dialogMessage().contains("映画"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        assertEquals(List.of("小説", "漫画"), stored());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Idles first so pending layout and adapter changes apply, then turns an adapter position into
     * a child index; with first visible position 0, position 2 is child 2. A row scrolled out of
     * view gives null.
     */
    private View row(int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void touchList(long downTime, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, action, x, y, 0));
        idle();
    }

    private void enterInDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Sorting on the no column makes this list reflect the saved shelf order rather than
        // insertion order.
        for (Shelf shelf : new BookshelfDao(activity).getAllSorted("no ASC")) {
            names.add(shelf.getName());
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
