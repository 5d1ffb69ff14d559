/*
 * Shows the app's hint, confirmation and error dialogs through DialogEx builders, and most of them
 * go through showThreeButtonDialog with a title, a message, a positive button and an optional
 * neutral button. The public helpers that check for a null context return without showing
 * anything. The two folder-error helpers add an extra note only on API 19 and 20 devices.
 * showRenameConfirm starts the storage-folder move: its 'はい' button hands the chosen path and the
 * current save and data directories to MoveFileClickListener, which then chains the confirmation,
 * move and result steps.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;

public final class DialogHelper
{
    /**
     * 'OK' runs successListener and the neutral '以後表示しない' button runs alwaysListener; neither
     * listener is checked here.
     */
    public static void showDeleteConfirm(Context context, DialogInterface.OnClickListener successListener, DialogInterface.OnClickListener alwaysListener)
    {
        if(null == context) return;
        showThreeButtonDialog(
                context, "ヒント", "ここでの削除はストレージよりファイルを削除するだけです。再ダウンロード可能な場合は何度でも再ダウンロードが可能です。"
                , "OK", successListener, "以後表示しない", alwaysListener
        );
    }

    /**
     * インターネットに接続していない場合の確認ダイアログ
     * @param context
     */
    public static void showInternetRequired(Context context)
    {
        if (null == context) return;
        showOkDialog(context, "確認", "インターネットに接続している事を確認して下さい", "閉じる", null);
    }

    /**
     * WiFiに接続していない場合は 大容量ファイルを3Gで
     * ダウンロードすると回線速度の低下を引き起こすので
     * ダウンロードの設定の変更を促す
     */
    public static void showWifiRequired(Context context)
    {
        if (null == context) return;
        // 'はい' goes to OpenSettingsListener, built from the same context, and 'いいえ' has no
        // listener.
        showThreeButtonDialog(
                context, "確認", "WiFiに接続していないため、ダウンロードできません。\n\n" +
                        "3G回線での大容量ファイルのダウンロードは、回線速度の制限をかけられるため非推奨となっております。\n" +
                        "ダウンロードの設定を変更しますか？", "はい",
                new OpenSettingsListener(context),
                "いいえ", null
        );
    }

    public static void showDownloadModeDialog(Context context, boolean useExternal)
    {
        if (null == context) return;
        // useExternal true picks the warning about downloading without WiFi, and false picks the
        // WiFi-only message.
        showOkDialog(context, "確認", useExternal ? "「ON」にすると、WiFi接続時以外もダウンロードを行います。パケット料金にご注意ください。" : "「OFF」にすると、WiFi接続時のみダウンロードを行います。", "閉じる", null);
    }

    /**
     * Uses the fixed title '確認' and one close button with no listener; both folder-error dialogs
     * end here.
     */
    private static void showMessageDialog(Context context, String message)
    {
        new DialogEx.Builder(context)
                .setTitle("確認")
                .setMessage(message)
                .setPositiveButton("閉じる", null)
                .show();
    }

    /**
     * Package-private so other classes in this package can reuse it; it passes null text and a
     * null listener for the neutral button.
     */
    static void showOkDialog(
            Context context,
            String title, String message, String okText,
            DialogInterface.OnClickListener listener)
    {
        showThreeButtonDialog(context, title, message, okText, listener, null, null);
    }

    private static void showThreeButtonDialog(
            Context context,
            String title, String message,
            String okMessage, DialogInterface.OnClickListener onPositiveClickListener,
            String neutralText, DialogInterface.OnClickListener onNeutralClickListener)
    {
        // Every dialog built through here passes null text and a null listener for the negative
        // button.
        new DialogEx.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okMessage, onPositiveClickListener)
                .setNeutralButton(neutralText, onNeutralClickListener)
                .setNegativeButton(null, null)
                .show();
    }

    /**
     * 共通の期限切れダイアログ
     * @param context
     * @param item
     */
    public static void showExpiredFileDialog(Context context, ContentItem item, DialogInterface.OnClickListener onDismissListener)
    {
        // '削除' hands the item, the context and onDismissListener to DeleteResultListener, and
        // '閉じる' has no listener.
        showThreeButtonDialog(
                context, "確認", "期限切れファイルです。", "削除",
                new DeleteResultListener(item, context, onDismissListener), "閉じる",
                null);
    }

    /**
     * フォルダに書き込み権限がなくフォルダの作成ができなかった際のダイアログ
     */
    public static final void showFolderWriteError(Context context)
    {
        String message = "そのフォルダにはファイル書き込み権限がないためフォルダの作成ができません。";
        // VERSION_CODES.KITKAT and KITKAT_WATCH are API levels 19 and 20 (Android 4.4), so only
        // those versions get the note and the folder under AppConfig.appDataFolder that may still
        // be chosen.
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT ||
                Build.VERSION_CODES.KITKAT_WATCH == Build.VERSION.SDK_INT)
        {
            message += "\n\nAndroid OS4.4 の端末はSDカード内の指定フォルダ以外への書き込みが制限されております。\n" +
                    "SDカード内にフォルダを作成する場合はPCなどの書き込み可能な端末で作成して下さい。\n" +
                    "またSDカード内のフォルダを指定する場合は以下のフォルダ以外は指定する事ができません。";
            message += "\n\n[sdcard]/" + AppConfig.appDataFolder + "/\n";
        }
        showMessageDialog(context, message);
    }

    /**
     * フォルダに書き込み権限がなくフォルダを設定できなかった際のダイアログ
     */
    public static final void showFolderSettingError(Context context)
    {
        String message = "そのフォルダにはファイル書き込み権限がないため設定できません。";
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT
                || Build.VERSION_CODES.KITKAT_WATCH == Build.VERSION.SDK_INT)
        {
            message += "\n\nAndroid OS4.4 の端末はSDカード内の指定フォルダ以外への書き込みが制限されております。\n" +
                    "SDカード内のフォルダを指定する場合は以下のフォルダ以外は指定する事ができません。";
            message += "\n\n[sdcard]/" + AppConfig.appDataFolder + "/\n";
        }
        showMessageDialog(context, message);
    }

    /**
     * フォルダを変更した場合に確認を促す。
     * 旧のダウンロード先フォルダから、新のダウンロード先フォルダにファイルを移動する場合は
     * SDカードの容量を考慮し、なおかつフォルダ移動中は電源が途切れないように促す
     *
     * @param context
     * @param targetPath
     */
    public static final void showRenameConfirm(Context context, final String targetPath)
    {
        // Both values are read when the dialog is built, not when 'はい' is pressed; saveDirectory
        // becomes the listener's rootPath and dataDirectory its internalPath, matching
        // MoveFileClickListener's parameter order.
        final String targetFolder = AppConfig.saveDirectory;
        final String targetInternalPath = AppConfig.dataDirectory;
        new DialogEx.Builder(context)
                .setTitle("確認")
                .setMessage("ファイルを保存するフォルダを\n" + AppConfig.saveDirectory + "\nから\n" + targetPath + "\nに変更しますか？")
                .setPositiveButton("はい", new MoveFileClickListener(targetPath, targetInternalPath, targetFolder, context))
                .setNegativeButton("いいえ", new NoOpClickListener())
                .show();
    }
}
