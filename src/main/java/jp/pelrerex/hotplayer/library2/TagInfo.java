/*
 * Tag entity filled from JSON: parseJson copies id, tag_name, tag_group_id and group_name when
 * each key is present and leaves the others unchanged. A JSONException from a value of the wrong
 * type propagates to the caller.
 */
package jp.pelrerex.hotplayer.library2;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagInfo extends BaseEntity
{
  private static final long serialVersionUID = 1975427128429837480L;
  private String name;
  private String groupName;
  private int groupId;
  private boolean isCheck = false;

  public final String getName()
  {
    return name;
  }

  public final String getGroupName()
  {
    return groupName;
  }
  
  public final void parseJson(final JSONObject obj) throws JSONException
  {
    if (obj.has("id"))
    {
      super.setId(obj.getInt("id"));
    }

    if (obj.has("tag_name"))
    {
      this.name = obj.getString("tag_name");
    }

    if (obj.has("tag_group_id"))
    {
      this.groupId = obj.getInt("tag_group_id");
    }

    if (obj.has("group_name"))
    {
      this.groupName = obj.getString("group_name");
    }
  }
}
