/*
 * Serializable movie record that inherits the id from BaseEntity and holds catalogue data
 * (categories, title, maker, dates, prices), cover and file URLs, local file details such as size,
 * version, last-modify time and save directory, review figures, and purchase, rental,
 * subscription, download and bookmark states. Every field is declared without an initializer, so
 * numbers start at 0, flags at false and strings and lists at null until something assigns them.
 * File size and last-modify time are kept as long, the average review score as double.
 */
package jp.pelrerex.hotplayer.library2;

import java.util.ArrayList;

/**
 * Being final, the class has no subclasses, so the protected galleries list is in effect reachable
 * only from this package. movieFiles and galleries are raw ArrayList fields, so their element type
 * is not checked at compile time and readers must cast what they take out.
 */
public final class MovieItem extends BaseEntity
{
    /**
     * Java serialization compares this value when reading a stored object back; changing it makes
     * instances written with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6365316115360025154L;
    
    /**
     * カテゴリID
     */
    private int categoryId;

    /**
     * サブカテゴリID
     */
    private int subcategoryId;

    /**
     * カテゴリコード
     */
    private String categoryCode;

    /**
     * サブカテゴリコード
     */
    private String subcategoryCode;

    /**
     * 動画タイトル
     */
    private String title;

    /**
     * メーカー
     */
    private String maker;

    /**
     * 配信日
     */
    private String releaseDate;

    /**
     * 公開日
     */
    private String openingDate;

    /**
     * 予約価格
     */
    private int reservePrice;

    /**
     * 動画価格
     */
    private int price;

    /**
     * レンタル時の価格
     */
    private int rentalPrice;

    /**
     * Plain int with no initializer, so it reads as 0 until assigned.
     */
    private int xiaomaisige;

    /**
     * 動画説明
     */
    private String description;

    /**
     * パケージURL
     */
    private String coverUrl;

    /**
     * サムネイルURL
     */
    private String coverThumbnailUrl;

    /**
     * back パケージURL
     */
    private String backCoverUrl;

    /**
     * back サムネイルURL
     */
    private String backCoverThumbnailURL;

    /**
     * 動画ファイルURL
     */
    private String movieUrl;

    /**
     * 動画ファイルサイズのURL
     */
    private String movieSizeUrl;

    /**
     * ストリーミング動画URL
     */
    private String streamingMovieUrl;

    /**
     * サンプルURL
     */
    private String sampleUrl;

    /**
     * 動画ファイル名
     */
    private String filename;

    /**
     * 動画ファイルサイズ
     */
    private long filesize;

    /**
     * 動画ファイルバージョン
     */
    private int fileVersion;

    /**
     * 動画ファイルの最終更新時間
     */
    private long fileLastModifyTime;

    /**
     * 動画長さ
     */
    private int screenTime;

    /**
     * 新作日
     */
    private String brandNewDate;

    /**
     * 状態
     */
    private int status;

    /**
     * 公開状態
     */
    private int openingStatus;

    /**
     * タイプ
     */
    private int type;

    /**
     * 評価数
     */
    private int reviewCount;

    /**
     * 平均評価
     */
    private double reviewScoreAvg;

    /**
     * アップロードフラグ
     */
    private boolean uploadFlg;

    /**
     * ダウンロード済みかどうか
     */
    private String downloaded;

    /**
     * 動画ファイルID
     */
    private int movieFileId;

    /**
     * 動画ファイルリスト
     */
    private ArrayList movieFiles;
    /**
     * ギャラリーリスト
     */
    protected ArrayList galleries;

    /**
     * ダウンロード中フラグ
     */
    private boolean isDownloading;

    /**
     * 失敗フラグ
     */
    private boolean isFailed;

    /**
     * 保存先ディレクトリ
     */
    private String saveDirectory;

    /**
     * 初回再生
     */
    private String playedFirstTime;

    /**
     * サブスクリプションフラグ（true=サブスクリプション）
     */
    private boolean isSubscription;

    /**
     * レンタルフラグ（true=レンタル）
     */
    private boolean isRentalFlg;

    /**
     * 期限切れフラグ
     */
    private boolean isExpired;

    /**
     * 有効期限
     */
    private String expirationDate;

    /**
     * PPVフラグ（true=はい）
     */
    private boolean isPPV;

    /**
     * サンプル有無フラグ
     */
    private boolean hasSample;

    /**
     * is bookmarked
     */
    private boolean isBookmarked;

    /**
     * ピックアップURLのサフィックス
     */
    private String pickupUrlSuffix;

    /**
     * 購入済みフラグ
     */
    private boolean isPaied;

    /**
     * 支払済みフラグ
     */
    private boolean isPaid;

    /**
     * 支払日時
     */
    private String paidDatetime;

    /**
     * カート追加状態
     */
    private boolean inCart;

    /**
     * 更新可能状態
     */
    private String renewableStatus;

    /**
     * レンタル済みフラグ
     */
    private boolean isRentaled;

    /**
     * ギャラリーフラグ
     */
    private boolean galleryFlg;
}
