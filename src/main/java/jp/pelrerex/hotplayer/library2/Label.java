/*
 * Label entity that fills its id, name and kana from a JSON object through parseJson and exposes
 * them by getters.
 */
package jp.pelrerex.hotplayer.library2;

import org.json.JSONException;
import org.json.JSONObject;

public final class Label extends BaseEntity
{
    /**
     * Serialization identifier.
     */
    private static final long serialVersionUID = -6913602566654961092L;

    /**
     * ネーム
     */
    private String name;

    /**
     * ネーム(ひらがな)
     */
    private String kana;

    /**
     * 名前を取得します
     * 
     * @return ネーム
     * 
     */
    public String getName()
    {
        return name;
    }

    public void parseJson(JSONObject labelJson) throws JSONException
    {
        // Required keys: getInt and getString throw JSONException when absent, so a missing
        // label_name leaves the id already set.
        super.setId(labelJson.getInt("id"));

        this.name = labelJson.getString("label_name");

        // Optional; kana otherwise keeps its prior value, null on a new Label.
        if (labelJson.has("label_kana"))
        {
            this.kana = labelJson.getString("label_kana");
        }
    }

    /**
     * ネーム(ひらがな)を取得します
     * 
     * @return ネーム(ひらがな)
     */
    public String getKana()
    {
        return kana;
    }
}
