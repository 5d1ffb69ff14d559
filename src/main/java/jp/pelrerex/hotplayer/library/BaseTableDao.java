package jp.pelrerex.hotplayer.library;

import android.content.Context;

import jp.pelrerex.hotplayer.database.DatabaseHelper;

/**
 * Base of the table DAOs: the table, its columns and the helper that opens the database.
 */
public abstract class BaseTableDao
{
  protected String tableName;
  protected String[] columns;
  protected DatabaseHelper helper;

  public BaseTableDao(Context context)
  {
    this.helper = new DatabaseHelper(context);
  }
}
