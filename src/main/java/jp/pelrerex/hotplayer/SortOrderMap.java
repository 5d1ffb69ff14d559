/*
 * Maps sort codes to order keys. Each odd code is a descending order and the even code below it is
 * the matching ascending order, for download, size and buy. Codes 2 to 5 have no entry, so get
 * returns null for them.
 */
package jp.pelrerex.hotplayer;

import java.util.HashMap;

final class SortOrderMap
  extends HashMap<Integer, String>
{
  SortOrderMap()
  {
    put(1, "download_desc");
    put(0, "download_asc");
    put(7, "size_desc");
    put(6, "size_asc");
    put(9, "buy_desc");
    put(8, "buy_asc");
  }
}
