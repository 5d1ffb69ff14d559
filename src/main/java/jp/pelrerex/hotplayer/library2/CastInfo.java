/*
 * Holds a cast member's display data and fills it from a JSON object; parseJson sets only the
 * fields whose keys are present, and it prefers cast_ keys over auther_ ones.
 */
package jp.pelrerex.hotplayer.library2;

import org.json.JSONObject;

public final class CastInfo extends BaseEntity
{
  private static final long serialVersionUID = 1867714716361213369L;
  private String name = null;  // 名前
  private String kana = null;  // かな

  public final String getKana()
  {
    return kana;
  }

  private String status = null; // 何かよくわかんないステータス
  private String imageUrl = null; // イメージURL
  private String imageThumbnailUrl = null; // イメージサムネイルURL
  private int categoryId = 0;
  private int subcategoryId = 0;

  public final String getName()
  {
    return name;
  }

  public final void parseJson(final JSONObject obj)
  {
	String valueName = "";
	
    try
    {
      if (obj.has("id")) this.setId(obj.getInt("id"));
      // The thumbnail URL is root plus file, set only when both keys exist; root "img/" and file
      // "a.jpg" give "img/a.jpg".
      if (obj.has("image_file") && obj.has("image_url_root")) this.imageThumbnailUrl = obj.getString("image_url_root") + obj.getString("image_file");
      if (obj.has("image_dir")) this.imageUrl = obj.getString("image_dir");

      // cast_kana wins when both kana keys exist, and auther_kana is read only when it is absent;
      // the name keys below follow the same rule.
      if (obj.has("cast_kana"))
      {
    	  valueName = "cast_kana";
    	  this.kana = obj.getString(valueName);
      }
      else if (obj.has("auther_kana"))
      {
    	  valueName = "auther_kana";
    	  this.kana = obj.getString(valueName);
      }

      if (obj.has("cast_name"))
      {
    	  valueName = "cast_name";
    	  this.name = obj.getString(valueName);
      }
      else if (obj.has("auther_name"))
      {
    	  valueName = "auther_name";
    	  this.name = obj.getString(valueName);
      }
    }
    catch (Exception e)
    {
      // Any exception, such as a key holding the wrong type, stops parsing at that key; fields
      // assigned before it keep their values.
      e.printStackTrace();
    }
  }
}
