/*
 * Used by showRenameConfirm for 'いいえ', so that button has a listener that does nothing on click.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

/**
 * 何もせずにダイアログを閉じるボタン用の空のリスナ
 */
final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
