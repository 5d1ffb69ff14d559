package jp.pelrerex.hotplayer.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library2.Shelf;

/**
 * Access to the bookshelf_data table. The rowid is the shelf id and comes first in every query,
 * because Shelf.loadFromCursor reads the id at column 0.
 */
public final class BookshelfDao
  extends BaseTableDao
{
  public BookshelfDao(Context context)
  {
    super(context);
    this.columns = new String[] { "rowid", "no", "name" };
    this.tableName = "bookshelf_data";
  }

  private ArrayList<Shelf> queryShelves(String selection, String[] args, String orderBy, String limit)
  {
    ArrayList<Shelf> list = new ArrayList<>();
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try
    {
      database = this.helper.getReadableDatabase();
      cursor = database.query(this.tableName, this.columns, selection, args, null, null, orderBy, limit);
      while (cursor.moveToNext())
      {
        Shelf shelf = new Shelf();
        shelf.loadFromCursor(cursor);
        list.add(shelf);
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

  /** Inserts values when there is no where clause, deletes when there are no values, else updates. */
  private void write(ContentValues values, String whereClause, String[] args)
  {
    SQLiteDatabase database = null;
    try
    {
      database = this.helper.getWritableDatabase();
      if (whereClause == null) {
        database.insertOrThrow(this.tableName, null, values);
      } else if (values == null) {
        database.delete(this.tableName, whereClause, args);
      } else {
        database.update(this.tableName, values, whereClause, args);
      }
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

  /** The shelf with this name, or null. */
  public final Shelf getByName(String name)
  {
    ArrayList<Shelf> list = queryShelves("name = ?", new String[] { String.valueOf(name) }, "no ASC, rowid ASC", "1");
    return list.isEmpty() ? null : list.get(0);
  }

  /** The shelf at the top of the list (lowest no), or null when there is none. */
  public final Shelf getFirst()
  {
    ArrayList<Shelf> list = queryShelves(null, null, "no ASC, rowid ASC", "1");
    return list.isEmpty() ? null : list.get(0);
  }

  public final ArrayList<Shelf> getAll()
  {
    return queryShelves(null, null, null, null);
  }

  public final ArrayList<Shelf> getAllSorted(String orderBy)
  {
    return queryShelves(null, null, orderBy, null);
  }

  /** The highest no, or -1 when there is no shelf. */
  public final int getMaxNo()
  {
    int max = -1;
    for (Shelf shelf : getAll()) {
      max = Math.max(max, shelf.getNo());
    }
    return max;
  }

  public final void insert(int no, String name)
  {
    ContentValues values = new ContentValues();
    values.put("no", no);
    values.put("name", name);
    write(values, null, null);
  }

  public final void deleteByName(String name)
  {
    write(null, "name = ?", new String[] { String.valueOf(name) });
  }

  public final void updateNoByName(int no, String name)
  {
    ContentValues values = new ContentValues();
    values.put("no", no);
    write(values, "name = ?", new String[] { String.valueOf(name) });
  }

  public final void updateNameByNo(int no, String name)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    write(values, "no = ?", new String[] { String.valueOf(no) });
  }
}
