/*
 * Serializable base for library entities; subclasses set the int id while parsing and read it
 * back, and it stays 0 until set.
 */
package jp.pelrerex.hotplayer.library2;

import android.view.View;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable
{
    /**
     * Serialization identifier.
     */
    private static final long serialVersionUID = 5997689396784099248L;

    /**
     * Id
     */
    private int id = 0;

    /**
     * コンテントタイプ
     */
    private String contentType = null;

    /**
     * 作成日
     */
    private String created = null;

    /**
     * 修正日
     */
    private String modified = null;

    /**
     * ビュー
     */
    private View view = null;

    /**
     * 読込中フラグ
     */
    private boolean isReading = false;

    /**
     * IDを設定します
     * 
     * @param id
     */
    public final void setId(final int id)
    {
        // Director.parseJson calls this only when its JSON has an "id" key, so such a director
        // keeps id 0.
        this.id = id;
    }

    /**
     * IDを取得します
     * 
     * @return ID
     */
    public final int getId()
    {
        return id;
    }
}
