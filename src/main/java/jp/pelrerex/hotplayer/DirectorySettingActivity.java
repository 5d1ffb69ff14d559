/*
 * Lets the user browse the device's folders and choose the directory the player saves to and
 * searches, starting from the parent of AppConfig.saveDirectory. onCreate wires the buttons and
 * the list to listener objects that call back into this activity. listFiles2 reads and sorts a
 * directory, and showFileList puts the names into the shared adapter, resetting the select button
 * and the reload flag. While directoryStack holds earlier folders, the back key pops and reloads
 * them. Radio rows report through onRadioChanged and setRadioState, which track selectedIndex and
 * enable the select button, and a folder without access leads through showNoAccessDialog to a tree
 * picker whose result onActivityResult stores.
 */
package jp.pelrerex.hotplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;

public class DirectorySettingActivity extends BaseActivity {

    // 移動前のフォルダを保管
    Stack directoryStack = new Stack( );
    /**
     * Names listed for the starting directory; the same list is handed to the adapter and is what
     * setRadioState checks before enabling the select button.
     */
    ArrayList<String> fileList = new ArrayList<String>( );

    private String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * Path whose contents the list shows; onCreate replaces this starting value with the parent of
     * the saved directory, and the back key replaces it with popped paths.
     */
    String currentDirectory = AppConfig.saveDirectory;
    File settingDirectory = new File( AppConfig.saveDirectory );
    DirectoryListAdapter adapter;
    private ListView listView;

    /**
     * Set by markReloadPending and cleared each time showFileList refills the list.
     */
    boolean reloadPending = false;
    /**
     * Instance field, so the guide dialog shows once per activity instance, not once per install.
     */
    boolean dialogShown = false;

    /**
     * Position of the chosen row, or -1 before any choice.
     */
    int selectedIndex = -1;
    /**
     * Radio views currently drawn as checked, so onRadioChanged can uncheck them when another row
     * is chosen.
     */
    ArrayList selectedViews = new ArrayList( );
    private Button selectButton;

    @Override
    public void onCreate ( Bundle bundle ) {

        super.setContentView(R.layout.directory_setting);

        super.onCreate(bundle);

        EditText createFolderName = (EditText)findViewById(R.id.create_folder_name);
        final Button createFolderBtn = (Button)findViewById(R.id.create_folder);
        final Button upBtn = (Button)findViewById(R.id.up_directory);
        Button newFolder = (Button)findViewById(R.id.new_folder);
        TextView settingDirectryBtn = (TextView)findViewById(R.id.now_setting_directory);
        Button backBtn = (Button)findViewById(R.id.exit);
        Button resetBtn = (Button)findViewById(R.id.init);

        selectButton = (Button)findViewById(R.id.select);

        // 最初はフォルダ作成のダイアログは非表示
        setCreateFolderVisibility( View.GONE );


        // 閉じるボタン押下
        if (backBtn != null) {
            backBtn.setOnClickListener(new DirectorySettingCloseListener(this));
        }

        if (resetBtn != null) {
            resetBtn.setOnClickListener(new ParentFolderClickListener(this));
        }

        // 1つ上のディレクトリに移動
        if (upBtn != null) {
            upBtn.setOnClickListener(new ParentDirectoryClickListener(this));
        }

        // フォルダを作成
        if (createFolderBtn != null) {
            createFolderBtn.setOnClickListener(new CreateFolderClickListener(this, createFolderName));
        }

        // 新規フォルダの作成を表示
        if (newFolder != null) {
            newFolder.setOnClickListener(new NewFolderClickListener(this, createFolderName));
        }


        // 選択ボタン
        if (selectButton != null) {
            // Stays disabled until a row is chosen; only updateSelectButton turns it on.
            selectButton.setEnabled(false);
            selectButton.setOnClickListener(new ApplyDirectoryClickListener(this));
        }

        // 設定中ディレクトリ表示
        if (settingDirectryBtn != null) {
            settingDirectryBtn.setText(AppConfig.saveDirectory);
            // 0xFFFF0000 is fully opaque red in ARGB.
            settingDirectryBtn.setTextColor(0xFFFF0000);
        }

        // ディレクトリ入力中のエンター
        if (createFolderName != null) {
            createFolderName.setOnKeyListener(new EnterKeyListener(this, createFolderName, createFolderBtn));
        }

        // 設定中からディレクトリを抽出
        currentDirectory = AppConfig.saveDirectory.substring(0,AppConfig.saveDirectory.length()-1);
        int index = currentDirectory.lastIndexOf("/");
        if(-1 != index){
            currentDirectory = currentDirectory.substring(0,index+1);
        }

        // ディレクトリ下のファイル情報取得
        fileList = listFiles2(currentDirectory);

        setCurrentDirectoryText( currentDirectory );


        listView = (ListView)findViewById(R.id.list);
        // Without the list view there is nowhere to show entries, so no adapter or item listener
        // is set up.
        if( listView == null ) {
            return;
        }

        adapter = new DirectoryListAdapter(this, this, fileList);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

        // リスト選択
        listView.setOnItemClickListener(new DirectoryItemClickListener( this ));

    }



    // 案内ダイアログは初回のみ表示する
    @Override
    protected void onResume() {
        super.onResume();
        if (dialogShown != true) {
            dialogShown = true;
            // Id 0 goes to onCreateDialog, which builds the guide dialog for any id.
            showDialog( 0 );
        }
    }


    /**
     * Handles Back on key-down: while directoryStack holds earlier folders, each press reloads the
     * top entry and returns true so the activity stays open. With an empty stack, or for any other
     * key or action, the event goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)	{
        // キーを押す
        if( event.getAction() == KeyEvent.ACTION_DOWN ) {
            switch (event.getKeyCode()) {

                // バックキー
                case KeyEvent.KEYCODE_BACK:
                    // 履歴があるとき
                    if (! directoryStack.empty()) {

                        // スタック末尾からパスを取得
                        DirectoryState state = (DirectoryState)directoryStack.pop( );

                        // 取得パス下のファイル一覧を取得
                        currentDirectory = state.path;
                        ArrayList list = listFiles2(currentDirectory);

                        setCurrentDirectoryText( currentDirectory );
                        showFileList( list );

                        return true;
                    }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * フォルダ作成ダイアログの表示非表示
     * @param value			表示状態
     */
    void setCreateFolderVisibility( int value ) {

        // Does nothing if the layout has no create-folder area.
        View view = findViewById(R.id.create_folder_layout);
        if( view == null ) {
            return;
        }

        view.setVisibility( value );
    }

    /**
     * Shows dir in the now_directory label; skipped when that view is absent.
     */
    void setCurrentDirectoryText( String dir ) {

        TextView textView = (TextView)findViewById(R.id.now_directory);
        if( textView == null ) {
            return;
        }

        textView.setText( dir );
    }

    /**
     * 指定ディレクトリ下のファイルを取得
     * フィルタに従いファイル群を取得する
     * @param path		取得対象ディレクトリ
     */
    final ArrayList listFiles2( String path ) {

        // A missing directory is created first; if that fails, listFiles returns null below and
        // the toast path is taken.
        File dir = new File(path);

        // ディレクトリが存在しない場合は作成
        if( ! dir.exists() ) {
            dir.mkdirs();
        }

        // フィルタ条件を作成
        DirectoryFileFilter filter = new DirectoryFileFilter(this);

        // ファイルを取得
        File[] files = dir.listFiles(filter);
        ArrayList list = new ArrayList();

        // 配列がnullの場合はスキップ
        if (files == null) {
            // listFiles returns null when the path is not a readable directory; the caller then
            // gets an empty list and the user sees a short toast.
            CustomToast.makeCustomToast(this, "このフォルダの読み込みは出来ません。",
                    Toast.LENGTH_SHORT).show();
            return list;
        }

        // ファイル名でソート
        FileNameComparator comparator = new FileNameComparator(this);
        // Sorted in place by FileNameComparator, then only the bare names, without the parent
        // path, are returned.
        Arrays.sort(files, comparator);

        // ファイル名をリストアップ
        for( File file : files ) {
            list.add(file.getName());
        }
        return list;
    }

    /**
     * Replaces the adapter's rows with list, relying on onCreate having created the adapter and
     * found the select button. The select button is disabled because any earlier selection refers
     * to the old rows.
     */
    void showFileList( ArrayList list ) {

        // フォルダ作成欄を非表示に
        setCreateFolderVisibility(View.GONE);

        // キーボードを非表示
        InputMethodManager imManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE );

        // getCurrentFocus can return null when nothing has focus, so the window token is read only
        // after that check.
        if(imManager != null && getCurrentFocus() != null) {
            imManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);

        }
        // 現在一覧をクリア
        adapter.clear();

        // 新規リストを設定
        Iterator iter = list.iterator();
        while( iter.hasNext() ) {
            adapter.add((String)iter.next());
        }

        adapter.notifyDataSetChanged();

        // ボタンを無効化
        selectButton.setEnabled(false);

        // リロード済み
        reloadPending = false;

        return;
    }

    // キーボードを表示
    void showKeyboard( View view ) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // 名前が一致する項目を選択状態にする
    void selectItem( ArrayList list, String name ) {
        // If several entries match, the last one wins, since the loop keeps overwriting
        // selectedIndex; with no match selectedIndex keeps its previous value. The adapter is
        // refreshed either way.
        for (int i = 0; i < list.size(); i++) {
            if (name.equals((String) list.get(i))) {
                selectedIndex = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // ラジオボタンが選択されたとき、他の選択を解除する
    void onRadioChanged( ImageViewEx radio, int position, boolean checked ) {
        // An uncheck (checked false) is ignored. On a check, each remembered radio at another
        // position is drawn unchecked, and if any was, the remembered list is emptied before the
        // new radio is checked and added.
        if (checked) {
            boolean cleared = false;
            for (ImageViewEx other : (ArrayList<ImageViewEx>) selectedViews) {
                if (other.getPosition() != position) {
                    setRadioState(other, false);
                    cleared = true;
                }
            }
            if (cleared) {
                selectedViews.clear();
            }
            setRadioState(radio, true);
        }
    }

    // ラジオボタンの表示と背景を切り替える
    void setRadioState( ImageViewEx radio, boolean checked ) {
        if (radio == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) radio.getParent();
        int value;
        // Checked rows get a half-transparent grey background, argb(127,127,127,127); unchecked
        // rows get argb(0,0,0,0), which is fully transparent.
        if (checked) {
            // Checking records the position, remembers the view and may enable the select button;
            // unchecking leaves selectedIndex as it is.
            selectedIndex = radio.getPosition();
            radio.setImageResource(R.drawable.radio_enable);
            selectedViews.add(radio);
            updateSelectButton(fileList);
            value = 127;
        } else {
            radio.setImageResource(R.drawable.radio_disable);
            value = 0;
        }
        parent.setBackgroundColor(Color.argb(value, value, value, value));
    }

    // 選択位置が有効なら選択ボタンを有効化
    void updateSelectButton( ArrayList list ) {
        // Only enables the button: an index of -1, or one at or beyond the list size, leaves it
        // unchanged. For example, selectedIndex 3 with 4 names enables it, while with 3 names it
        // does not.
        if (selectedIndex >= 0 && list != null && list.size() > selectedIndex) {
            selectButton.setEnabled(true);
        }
    }

    /**
     * Sets the flag that showFileList clears; always returns true.
     */
    boolean markReloadPending() {
        reloadPending = true;
        return true;
    }

    /**
     * Explains that the chosen folder needs an access grant and offers the document-tree picker
     * through OpenTreeClickListener. settingPath and position go only to the listener for the
     * "いいえ" button, and the method returns true in every case.
     */
    public final boolean showNoAccessDialog(Context context, String settingPath, int position) {

        new DialogEx.Builder(context)
                .setTitle("権限のないフォルダ")
                .setMessage("hotplayerからアクセス権限のないフォルダをご指定されております。\nAndroidバージョン5.0以降の端末は、次の操作でアクセス権を得る必要があります。\n\n次の画面から設定するフォルダをご指定下さい。")
                .setPositiveButton(
                        "はい",
                        new OpenTreeClickListener(this)
                )
                .setNegativeButton(
                        "いいえ",
                        new DirectoryDialogClickListener(this, position, context, settingPath)
                )
                .show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        String message = "";
        // Only request code 1 with RESULT_OK is handled; a cancelled picker, or a tree whose root
        // file cannot be resolved, shows nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The result data contains a URI for the document or directory that
                // the user selected.
                DocumentTreeHelper treeHelper = new DocumentTreeHelper(getApplicationContext(), resultData);
                if (treeHelper.getRootFile() != null) {
                    Uri settingTreeUri = treeHelper.getRootUri();
                    String rootPath = DocumentTreeHelper.getFullPath(this, settingTreeUri);
                    // The trailing slash lets "cache/" be appended directly:
                    // "/storage/sdcard1/Movies" becomes "/storage/sdcard1/Movies/", and the cache
                    // folder becomes "/storage/sdcard1/Movies/cache/".
                    if (!rootPath.endsWith("/")){
                        rootPath += "/";
                    }
                    // The tree URI is saved in AppSettings and its permission persisted only if
                    // writing the config file under rootPath succeeds; otherwise the E0064 message
                    // is shown instead.
                    if (FileUtils.writeConfigFile(rootPath)) {
                        AppSettings.setSettingTreeUri(getApplicationContext(), true);
                        AppSettings.setTreeUri(getApplicationContext(), settingTreeUri.toString());
                        AppSettings.addTreeUri(getApplicationContext(), settingTreeUri.toString());
                        // takePersistableUriPermission keeps the read and write grant across
                        // device restarts, so the stored tree URI stays usable.
                        getContentResolver().takePersistableUriPermission(settingTreeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                        // 設定完了したら、アプリを終了して、再起動を促す。
                        message = "設定が完了しました。\n設定を有効にする為にアプリを終了します。\n\nアプリを再起動してください。";

                        String cacheDirectory = rootPath + "cache/";
                        File cacheFile = new File (cacheDirectory);
                        // When the cache folder is not already there, it is created through the
                        // tree helper rather than through java.io.
                        if (! cacheFile.exists()){
                            treeHelper.createDirectory(cacheFile);
                        }
                    } else {
                        message = ResourceHelper.getStringResource(this, R.string.E0064);
                    }
                    // The success message and the failure message both end in the same dialog.
                    scanFolder(message);
                }
            }
        }
    }

    /**
     * Shows message in a dialog that cannot be dismissed with Back or an outside tap, leaving the
     * "終了" button with DialogOkClickListener as the only way out.
     */
    void scanFolder( String message ) {
        new DialogEx.Builder(this)
                .setTitle("確認")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("終了", new DialogOkClickListener(this, this))
                .show();
        return;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The activity keeps a managed dialog once it has been created, so the saveDirectory shown
        // here is the value at the time the dialog was first built.
        LinearLayout linearLayout = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setText(Html.fromHtml(
                "<font color=\"white\">ファイルを保存するフォルダを指定してください。<br>" +
                        "<br>" +
                        "現在の設定<br>" +
                        "</font>" +
                        "<font color=\"yellow\">" +
                        AppConfig.saveDirectory +
                        "</font>" +
                        "<font color=\"white\">" +
                        "<br><br>設定したフォルダ(ディレクトリ)からファイルを探します。<br>" +
                        "※アンインストールを行いますと設定が初期化されますので再度設定してください。" +
                        "</font>"
        )

        );
        linearLayout.addView(textView);

        Dialog dialog = new DialogEx.Builder(this)
                .setTitle("確認")
                .setContentView(linearLayout)
                .setNegativeButton("閉じる", null)
                .create();

        return dialog;
    }
}
