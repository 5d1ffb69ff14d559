package jp.pelrerex.hotplayer.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;

/**
 * Access to the contents_bookshelf_data table, which puts library files (file_path relative to
 * AppConfig.saveDirectory, as ContentItem keeps it) on a shelf. bookshelf_id 0 means no shelf.
 */
public final class ContentsDao
  extends BaseTableDao
{
  public ContentsDao(Context context)
  {
    super(context);
    this.columns = new String[] { "bookshelf_id", "file_path" };
    this.tableName = "contents_bookshelf_data";
  }

  /** The items on the shelf, each holding only its relative file path. */
  public final ArrayList<ContentItem> getByBookshelfId(int bookshelfId)
  {
    ArrayList<ContentItem> list = new ArrayList<>();
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try
    {
      database = this.helper.getReadableDatabase();
      cursor = database.query(this.tableName, this.columns, "bookshelf_id = ?", new String[] { String.valueOf(bookshelfId) }, null, null, null);
      while (cursor.moveToNext())
      {
        ContentItem item = new ContentItem();
        item.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        list.add(item);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
      if ((database != null) && (database.isOpen())) {
        database.close();
      }
    }
    return list;
  }

  /** Takes the file at this full path off its shelf (bookshelf_id 0). */
  public final void setBookshelfByPath(String fullPath)
  {
    String path = fullPath;
    if ((path != null) && (path.startsWith(AppConfig.saveDirectory))) {
      path = path.substring(AppConfig.saveDirectory.length());
    }
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("bookshelf_id", 0);
      database.update(this.tableName, values, "file_path = ?", new String[] { String.valueOf(path) });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if ((database != null) && (database.isOpen())) {
        database.close();
      }
    }
  }
}
