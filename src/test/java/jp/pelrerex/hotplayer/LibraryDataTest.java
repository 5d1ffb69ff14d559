/*
 * Checks the library database layer with data shaped as the app stores it. The first test parses
 * meta replies into ContentItem, saves them, reads them back in each sort code set through
 * AppSettings, searches one and deletes it with its downloaded file. The second drives
 * BookshelfDao through insert, rename, reorder and delete, and ContentsDao through detaching shelf
 * contents, whose rows it writes into contents_bookshelf_data directly with SQLiteDatabase. setUp
 * points the static save directory at a lib folder under the app's external files dir before each
 * test.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.pelrerex.hotplayer.database.DatabaseHelper;
import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library.ContentsDao;
import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Library items from the meta reply into library_data and back; shelves and their contents. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDataTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Created so the .dod file in the delete step can be made in it.
        File dir = new File(context.getExternalFilesDir(null), "lib");
        dir.mkdirs();
        // The trailing slash lets a name be appended, as f1.dod is below.
        AppConfig.saveDirectory = dir.getAbsolutePath() + "/";
    }

    /** A reply to the meta request (notes B, R6): one content and one user element. */
    private static String metaReply(String contentId, String fileId, String title, String label,
            String paid, String expiration) {
        // A two-element JSON array, content then user; casts, label and tags are JSON strings
        // nested inside, hence the doubled escaping. The key is k- plus the file id, and the
        // download path ends in the file id plus .mp4.
        return "[{\"content\":{\"content_id\":\"" + contentId + "\",\"file_id\":\"" + fileId + "\","
                + "\"is_sample\":0,\"title\":\"" + title + "\",\"category_code\":\"av\","
                + "\"content_type\":\"movie\",\"decryption_key\":\"k-" + fileId + "\","
                + "\"download_url\":\"http://127.0.0.1/dl/" + fileId + ".mp4\","
                + "\"casts\":\"[{\\\"id\\\":1,\\\"cast_name\\\":\\\"桜\\\",\\\"cast_kana\\\":\\\"さくら\\\"}]\","
                + "\"label\":\"[{\\\"id\\\":2,\\\"label_name\\\":\\\"" + label + "\\\",\\\"label_kana\\\":\\\"れーべる\\\"}]\","
                + "\"tags\":\"[{\\\"id\\\":3,\\\"tag_name\\\":\\\"tag-" + fileId + "\\\"}]\","
                + "\"directors\":\"[]\",\"series_name\":\"null\",\"expiration_date\":\"" + expiration + "\","
                + "\"paid_datetime\":\"" + paid + "\",\"is_vr\":false,\"format\":\"mp4\"}},"
                + "{\"user\":{\"id\":\"u1\",\"service_code\":\"hbox\",\"site_code\":\"null\"}}]";
    }

    private ContentItem save(String contentId, String fileId, String title, String label, String paid,
            String size) throws Exception {
        ContentItem item = new ContentItem();
        // The expiration is the same for every item; only ids, title, label, paid time and size
        // vary.
        item.parseJson(metaReply(contentId, fileId, title, label, paid, "2030-01-31"));
        // The size goes in as text, as the meta reply carries none.
        item.setFileSize(size);
        // Every item saved here is new, so the save must succeed.
        assertTrue(item.saveToLibrary(context, false));
        return item;
    }

    private List<String> sorted(int sortItem) {
        // getSortedItems reads the sort code from settings, so it is set before the query.
        AppSettings.setSortItem(context, sortItem);
        List<String> ids = new ArrayList<>();
        for (ContentItem item : new LibraryDao(context).getSortedItems(context)) {
            ids.add(item.getContentId());
        }
        return ids;
    }

    @Test
    public void metaReplyIsSavedReadBackInEachSortOrderFoundAndDeleted() throws Exception {
        save("c1", "f1", "Bravo", "L2", "2019-05-01 10:00:00", "1000");
        save("c2", "f2", "Alpha", "L3", "2021-05-01 10:00:00", "50");
        save("c3", "f3", "Charlie", "L1", "2020-05-01 10:00:00", "900");

        // A second save of the same content and file is refused without addPlayList.
        ContentItem again = new ContentItem();
        // Same content and file ids as c1, with empty paid and expiration values.
        again.parseJson(metaReply("c1", "f1", "X", "L", "", ""));
        assertFalse(again.saveToLibrary(context, false));

        // Codes pair one ascending and one descending order per key. For size, 50, 900 and 1000
        // give c2, c3, c1 under code 6; compared as text, 1000 would come first.
        String[][] expected = {
                {"c1", "c2", "c3"}, {"c3", "c2", "c1"},   // download date
                {"c2", "c1", "c3"}, {"c3", "c1", "c2"},   // title
                {"c3", "c1", "c2"}, {"c2", "c1", "c3"},   // label
                {"c2", "c3", "c1"}, {"c1", "c3", "c2"},   // size, as numbers
                {"c1", "c3", "c2"}, {"c2", "c3", "c1"}};  // buy date
        for (int code = 0; code < expected.length; code++) {
            assertEquals("sort " + code, List.of(expected[code]), sorted(code));
        }

        ContentItem read = new ContentItem();
        read.loadFromLibrary(context, "c1", "f1");
        assertEquals("Bravo", read.getTitle());
        assertEquals("u1", read.getUserId());
        assertEquals("k-f1", read.getAuthKey());
        // Each cast or label name comes back followed by a comma.
        assertEquals("桜,", read.getPeopleName());
        assertEquals("L2,", read.getLabelName());
        // The paid time comes back as fourteen digits with its separators removed.
        assertEquals("20190501100000", read.getPaidDatetime());
        assertEquals("2030-01-31", read.getExpirationDate());

        // Search: hiragana finds the katakana-normalised cast kana, and tags; the expiry date stays.
        assertTrue(read.matchesSearch("サクラ"));
        // Tag search ignores case: TAG-F1 finds tag-f1, while tag-f2 matches nothing on c1.
        assertTrue(read.matchesSearch("TAG-F1"));
        assertFalse(read.matchesSearch("tag-f2"));
        assertEquals("2030-01-31", read.getExpirationDate());

        // Delete: the downloaded file and the row go.
        File dod = new File(AppConfig.saveDirectory + "f1.dod");
        // The downloaded file is the file id plus .dod in the save folder.
        assertTrue(dod.createNewFile());
        assertTrue(read.deleteFile(context));
        assertFalse(dod.exists());
        assertFalse(new LibraryDao(context).existsByContentId("c1"));
        // Sort 1 is download date descending, so the two left come c3 then c2.
        assertEquals(List.of("c3", "c2"), sorted(1));
    }

    @Test
    public void shelvesAreAddedRenamedReorderedAndDeletedAfterTheirContentsAreDetached() {
        BookshelfDao shelves = new BookshelfDao(context);
        // An empty shelf table reports -1, so getMaxNo() + 1 numbers the first shelf 0.
        assertEquals(-1, shelves.getMaxNo());
        assertNull(shelves.getFirst());
        shelves.insert(shelves.getMaxNo() + 1, "default");
        shelves.insert(shelves.getMaxNo() + 1, "movies");
        shelves.insert(shelves.getMaxNo() + 1, "comics");
        // Three inserts number the shelves 0, 1 and 2.
        assertEquals(2, shelves.getMaxNo());

        // Renaming by number keeps the number, 2, while the old name no longer finds a row.
        shelves.updateNameByNo(shelves.getByName("comics").getNo(), "manga");
        assertNull(shelves.getByName("comics"));
        assertEquals(2, shelves.getByName("manga").getNo());

        // Reorder as BookshelfNameEditActivity saves it: the list position becomes the number.
        String[] order = {"manga", "default", "movies"};
        for (int i = 0; i < order.length; i++) {
            // Positions 0, 1 and 2 become the numbers, so manga moves from 2 to 0.
            shelves.updateNoByName(i, order[i]);
        }
        List<String> names = new ArrayList<>();
        // The string is used as the ordering, here the no column ascending.
        for (Shelf shelf : shelves.getAllSorted("no ASC")) {
            names.add(shelf.getName());
        }
        assertEquals(List.of(order), names);
        assertEquals("manga", shelves.getFirst().getName());

        // Contents sit on shelves by relative file path; nothing in the app writes them yet.
        Shelf movies = shelves.getByName("movies");
        // Rows written through this helper are read back by ContentsDao, so both reach the same
        // database; it is closed before the DAO reads.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (String path : new String[] {"a.mp4", "b.mp4"}) {
            ContentValues row = new ContentValues();
            row.put("bookshelf_id", movies.getId());
            row.put("file_path", path);
            db.insert("contents_bookshelf_data", null, row);
        }
        db.close();

        ContentsDao contents = new ContentsDao(context);
        ArrayList<ContentItem> onShelf = contents.getByBookshelfId(movies.getId());
        assertEquals(2, onShelf.size());
        for (ContentItem item : onShelf) {
            // Each item is moved by its path to shelf id 0, as the two checks below show.
            contents.setBookshelfByPath(item.getFullPath());
        }
        assertTrue(contents.getByBookshelfId(movies.getId()).isEmpty());
        assertEquals(2, contents.getByBookshelfId(0).size());

        // Deleted only after its contents were moved off; manga and default remain.
        shelves.deleteByName("movies");
        assertNull(shelves.getByName("movies"));
        assertEquals(2, shelves.getAll().size());
    }
}
