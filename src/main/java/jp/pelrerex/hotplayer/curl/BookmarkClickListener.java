/*
 * Toggles a bookmark on the page the activity is showing. Sample content only gets an error toast.
 * Otherwise the BookmarkStore entry for the content, user and current view index is flipped, a
 * toast reports the result, and the button icon is switched to match.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;
import android.widget.Toast;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

/**
 * ブックマークにチェックを入れた際のイベントハンドラ
 * ブックマーク処理・メッセージの表示、ブックマークボタンのアイコンを変更する
 */
final class BookmarkClickListener implements View.OnClickListener {

    final CurlActivity activity;
    
    BookmarkClickListener(final CurlActivity a) {
        activity = a;
    }
    
    @Override
    public final void onClick(final View v) {
        // Sample content cannot be bookmarked, so returning here leaves both the store and the
        // icon untouched.
        if (activity.isSample) {
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.E0018
                    ),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The branch is chosen from the stored state, not from the icon, so each tap sets the icon
        // from what the store now holds.
        if (BookmarkStore.isBookmarked(v.getContext(), activity.contentId, activity.getViewIndex())) {
            BookmarkStore.removeBookmark(v.getContext(), activity.contentId, activity.userId, activity.getViewIndex());
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.I0009
                    ),
                        Toast.LENGTH_SHORT).show();
            activity.bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
            
        } else {
            BookmarkStore.addBookmark(v.getContext(), activity.contentId, activity.userId, activity.getViewIndex());
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.I0008
                    ),
                    Toast.LENGTH_SHORT).show();
            activity.bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
            
        }
    }
}
