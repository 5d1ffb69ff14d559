package jp.pelrerex.hotplayer.library2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only id, name, kana and status come from parseJson; imageUrl, imageThumbnailUrl and rank stay
 * null.
 */
public final class Director extends BaseEntity
{
    /**
     * Serialization identifier.
     */
    private static final long serialVersionUID = -7259924599762182138L;

    /**
     * 監督名
     */
    private String name = null;

    /**
     * 監督名の読み仮名
     */
    private String kana = null;

    /**
     * 状態
     */
    private String status = null;

    /**
     * 監督写真
     */
    private String imageUrl = null;

    /**
     * 監督写真サムネイル
     */
    private String imageThumbnailUrl = null;

    /**
     * ランク
     */
    private String rank = null;

    /**
     * 名前を取得します
     * 
     * @return 名前
     */
    public String getName()
    {
        return name;
    }

    // ***************************************
    // JSONPARSE
    // ***************************************
    /**
     * Set director properties by parsing given json object.
     * 
     * @param directorJson Json object to parse.
     * @throws JSONException if a present value has the wrong type.
     */
    public void parseJson(JSONObject directorJson) throws JSONException
    {
        // Every key is optional; an absent key keeps the field's current value, so a fresh object
        // keeps id 0 and null strings.
        if (directorJson.has("id"))
        {
            super.setId(directorJson.getInt("id"));
        }

        if (directorJson.has("director_name"))
        {
            this.name = directorJson.getString("director_name");
        }

        if (directorJson.has("director_kana"))
        {
            this.kana = directorJson.getString("director_kana");
        }

        if (directorJson.has("status"))
        {
            this.status = directorJson.getString("status");
        }
    }

    /**
     * 監督名の読み仮名を取得します
     * 
     * @return 監督名の読み仮名
     */
    public String getKana()
    {
        return kana;
    }
}
