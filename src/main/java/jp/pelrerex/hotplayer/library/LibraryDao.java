/*
 * Data access for the library_data table, where a row is identified by the pair of content_id and
 * file_id. Most public methods open their own database from the inherited helper, run one query,
 * insert, update or delete, and close it in a finally block. Deletes can instead run inside a
 * caller-held transaction: openTransaction begins it, deleteAndClose deletes within it, and
 * closeTransaction commits or rolls back and closes. List queries build ContentItem objects that
 * carry only the file id and the content id.
 */
package jp.pelrerex.hotplayer.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;

/**
 * Access to the library_data table.
 */
public final class LibraryDao
  extends BaseTableDao
{
  public LibraryDao(Context context)
  {
    super(context);
    // Every query in this class uses this projection, so a column read by name from a cursor must
    // be listed here or getColumnIndex returns -1.
    this.columns = new String[] { "ROWID", "content_id", "is_sample", "user_id", "auth_key", "file_id", "title", "search_words", "category_name", "content_type", "people_name", "people_kana", "maker_name", "maker_kana", "label_name", "label_kana", "series_name", "director_name", "director_kana", "tags", "image_url", "cover_path", "file_path", "file_size_url", "download_url", "detail_page_url", "expiration_date", "paid_datetime", "file_size", "subcategory_code", "subcategory_name", "download_type", "is_vr", "vr_type", "play_check_url", "format" };
    this.tableName = "library_data";
  }
  
  /**
   * Walks the cursor from the first row and copies only file_id and content_id into each item. An
   * empty table makes moveToFirst false and yields an empty list; an exception is logged and
   * returns whatever rows were collected before it.
   */
  private ArrayList<ContentItem> queryList(SQLiteDatabase database, String orderBy)
  {
    ArrayList<ContentItem> list = new ArrayList<>();
    Cursor cursor = null;
    try
    {
      cursor = database.query(this.tableName, this.columns, null, null, null, null, orderBy);
      if (!cursor.moveToFirst()) {
        return list;
      }
      do
      {
        ContentItem item = new ContentItem();
        String fileId = cursor.getString(cursor.getColumnIndex("file_id"));
        String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
        item.setFileId(fileId);
        item.setContentId(contentId);
        list.add(item);
      } while (cursor.moveToNext());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return list;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
    }
    return list;
  }
  
  /**
   * Ends a transaction opened by openTransaction and closes the database. With successful true it
   * first marks the transaction successful so endTransaction commits; with false endTransaction
   * runs unmarked and the changes are rolled back. Returns false when an Exception occurs while
   * ending or closing.
   */
  public static boolean closeTransaction(SQLiteDatabase database, boolean successful)
  {
    if (successful)
    {
      try
      {
        database.setTransactionSuccessful();
      }
      catch (Throwable e)
      {
        // If marking success fails, the transaction is still ended and the database closed before
        // the rethrow; the inner catch turns any Exception into a false result.
        try
        {
          if ((database != null) && (database.isOpen()))
          {
            database.endTransaction();
            database.close();
          }
          throw e;
        }
        catch (Exception e1)
        {
          return false;
        }
      }
    }
    try
    {
      // A null or already closed database, such as one closed by deleteAndClose, counts as success
      // here.
      if ((database != null) && (database.isOpen()))
      {
        database.endTransaction();
        database.close();
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  private boolean deleteRow(SQLiteDatabase database, String contentId, String fileId)
  {
    // Succeeds only when exactly one row is deleted, so a missing row or a duplicated key pair
    // returns false. String.valueOf turns a null id into the text "null", which then matches only
    // that literal value.
    return database.delete(this.tableName, "content_id = ? AND file_id = ?", new String[] { String.valueOf(contentId), String.valueOf(fileId) }) == 1;
  }
  
  /**
   * Returns an open cursor on the matching row, or null if there is none.
   */
  private Cursor queryRow(SQLiteDatabase database, String contentId, String fileId)
  {
    // Returns null both when nothing matches and when the query throws, so callers cannot tell
    // those cases apart.
    DebugLog.logWarning("contentId=" + contentId + " fileID=" + fileId);
    Cursor cursor;
    int count;
    try
    {
      cursor = database.query(this.tableName, this.columns, "content_id = ? AND file_id = ?", new String[] { String.valueOf(contentId), String.valueOf(fileId) }, null, null, null);
      count = cursor.getCount();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    // An empty cursor is closed here so that only a cursor with rows is handed back.
    if (count == 0) {
      cursor.close();
      return null;
    }
    return cursor;
  }
  
  private String queryExpirationDate(SQLiteDatabase database, String contentId, String fileId)
  {
    Cursor cursor = null;
    try
    {
      cursor = database.query(this.tableName, this.columns, "content_id = ? AND file_id = ?", new String[] { String.valueOf(contentId), String.valueOf(fileId) }, null, null, null);
      // Zero matches or more than one match both give null rather than picking a row.
      if (cursor.getCount() != 1) {
        return null;
      }
      cursor.moveToFirst();
      return cursor.getString(cursor.getColumnIndex("expiration_date"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
    }
  }
  
  public final SQLiteDatabase openTransaction()
  {
    // The transaction stays open on the returned database; the caller must finish it with
    // closeTransaction or deleteAndClose.
    SQLiteDatabase database = this.helper.getWritableDatabase();
    database.beginTransaction();
    return database;
  }
  
  public final ArrayList<ContentItem> getSortedItems(Context context)
  {
    SQLiteDatabase database = null;
    try
    {
      // The stored sort choice defaults to 1, newest rows first. Every choice except 0 and 1 adds
      // rowid desc as a tie-breaker, so equal titles, labels, sizes or dates list the newest row
      // first.
      int sortItem = AppSettings.getSortItem(context, 1);
      String orderBy = "";
      switch (sortItem)
      {
      case 0:
        orderBy = "rowid asc";
        break;
      case 1:
        orderBy = "rowid desc";
        break;
      case 2:
        orderBy = "title asc, rowid desc";
        break;
      case 3:
        orderBy = "title desc, rowid desc";
        break;
      case 4:
        orderBy = "label_name asc, rowid desc";
        break;
      case 5:
        orderBy = "label_name desc, rowid desc";
        break;
      case 6:
        // abs forces numeric ordering of file_size; for example sizes 900 and 12000 sort as 900
        // then 12000.
        orderBy = "abs(file_size) asc, rowid desc";
        break;
      case 7:
        orderBy = "abs(file_size) desc, rowid desc";
        break;
      case 8:
        orderBy = "paid_datetime asc, rowid desc";
        break;
      case 9:
        orderBy = "paid_datetime desc, rowid desc";
        break;
      default:
        // An unknown setting leaves orderBy empty, and no ORDER BY clause is added, so row order
        // is up to SQLite.
        break;
      }
      database = this.helper.getReadableDatabase();
      return queryList(database, orderBy);
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final void insert(ContentValues values)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getWritableDatabase();
      // insertOrThrow raises errors instead of returning -1, which lets constraint violations
      // reach the caller.
      database.insertOrThrow(this.tableName, null, values);
    }
    catch (SQLiteConstraintException e)
    {
      // Constraint violations are rethrown so the caller can react to a duplicate or invalid row;
      // other SQL errors are only logged and the insert is silently skipped.
      throw e;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Deletes the row inside an open transaction; on failure the transaction is ended and the database closed.
   */
  public final boolean deleteAndClose(SQLiteDatabase database, String contentId, String fileId)
  {
    boolean deleted;
    try
    {
      // Any throwable from the delete ends the transaction unmarked, rolling it back, and closes
      // the database before being rethrown.
      deleted = deleteRow(database, contentId, fileId);
    }
    catch (Throwable e)
    {
      if ((database != null) && (database.isOpen()))
      {
        database.endTransaction();
        database.close();
      }
      throw e;
    }
    // A delete that removes no row, or more than one, also rolls back and closes here. Only on
    // true is the transaction left open for closeTransaction.
    if ((!deleted) && (database != null) && (database.isOpen()))
    {
      database.endTransaction();
      database.close();
    }
    return deleted;
  }
  
  public final boolean existsByContentId(String contentId)
  {
    Cursor cursor = null;
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getReadableDatabase();
      cursor = database.query(this.tableName, this.columns, "content_id = ?", new String[] { String.valueOf(contentId) }, null, null, null);
      // True when at least one row has this content id, whatever its file id; query errors also
      // return false.
      return cursor.getCount() > 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final boolean delete(String contentId, String fileId)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getWritableDatabase();
      // Unlike deleteAndClose, this runs outside any transaction, so the delete takes effect at
      // once.
      return deleteRow(database, contentId, fileId);
    }
    catch (SQLiteConstraintException e)
    {
      throw e;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final Cursor findCursor(String contentId, String fileId)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getReadableDatabase();
      // The result is null when no row matches or the query fails.
      return queryRow(database, contentId, fileId);
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final ArrayList<ContentItem> getAll()
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getReadableDatabase();
      // Same order as sort setting 1, newest rows first.
      return queryList(database, "ROWID DESC");
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final void update(ContentValues values)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getWritableDatabase();
      // The key pair is taken from the values being written, so values must contain content_id and
      // file_id; zero matching rows updates nothing and reports no error.
      database.update(this.tableName, values, "content_id = ? AND file_id = ?", new String[] { String.valueOf(values.getAsString("content_id")), String.valueOf(values.getAsString("file_id")) });
    }
    catch (SQLiteConstraintException e)
    {
      throw e;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final boolean existsByFileId(String fileId)
  {
    Cursor cursor = null;
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getReadableDatabase();
      // True when any row has this file id, regardless of content id; errors give false.
      cursor = database.query(this.tableName, this.columns, "file_id = ?", new String[] { String.valueOf(fileId) }, null, null, null);
      return cursor.getCount() > 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
  
  public final String getExpirationDate(String contentId, String fileId)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getReadableDatabase();
      // Returns the stored text unchanged, or null when the key pair matches zero or several rows
      // or the query fails.
      return queryExpirationDate(database, contentId, fileId);
    }
    finally
    {
      try
      {
        if ((database != null) && (database.isOpen())) {
          database.close();
        }
      }
      catch (Exception e) {}
    }
  }
}
