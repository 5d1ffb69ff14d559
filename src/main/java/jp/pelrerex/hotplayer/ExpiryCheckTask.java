/*
 * Second expiry check for an item, handed by TimeCheckTask to MainActivity.startExpireCheck
 * together with the server time already fetched. It reads the stored expiration date again from
 * LibraryDao, so the database value is used rather than the one on the item. If the item is still
 * expired it shows the expired-file dialog, whose button reloads the list; otherwise it starts the
 * download service.
 */
package jp.pelrerex.hotplayer;

import java.util.Date;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.utility.DialogHelper;

// referenced by: TimeCheckTask
final class ExpiryCheckTask implements Runnable {

    // region 참조
    final TimeCheckTask owner;
    final Date serverTime;

    ExpiryCheckTask(TimeCheckTask owner, Date serverTime) {
        this.owner = owner;
        this.serverTime = serverTime;
    }


    @Override
    public final void run() {
        //再確認
        LibraryDao loaderDao = new LibraryDao(owner.owner.context);
        String dao_expiration = loaderDao.getExpirationDate(
                owner.item.getContentId(),
                owner.item.getFileId());
        if (MainActivity.checkExpired(dao_expiration, serverTime)) {
            //期限切れなのでダイアログを表示
            DialogHelper.showExpiredFileDialog(
                    owner.owner.context,
                    owner.item,
                    new ReloadListener(this));
        } else {
            // hasDownloads is the flag LibraryActions captured before the time check began, not a
            // fresh count.
            owner.owner.mainActivity.startDownloadService(
                    owner.owner.context,
                    owner.item,
                    owner.hasDownloads);
        }
    }
}
