/*
 * Serializable image entity that inherits the id from BaseEntity and stores URLs, a sample flag
 * and an image number; the full image URL is exposed through a getter and setter.
 */
package jp.pelrerex.hotplayer.library2;

public final class ImageItem extends BaseEntity
{
    /**
     * Serialization identifier.
     */
    private static final long serialVersionUID = -3053672098123553060L;

    /**
     * ImageUrl
     */
    private String imageUrl;

    /**
     * ImageThumbnailUrl
     */
    private String imageThumbnailUrl;

    /**
     * ComicImageUrl
     */
    private String comicImageUrl;

    /**
     * サンプルフラグ
     */
    private boolean sampleFlg;

    /**
     * 画像番号
     */
    private int imageNo;

    /**
     * サンプルURL
     */
    private String sampleUrl;

    /**
     * imageUrl を取得します
     * 
     * @return imageUrl
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * Stores the reference as given, null included; getImageUrl returns the same value.
     */
    public void setImageUrl(final String imageUrl){
        this.imageUrl = imageUrl;
    }
}
