package jp.pelrerex.hotplayer.utility;

/**
 * バイトユーティリティ<br>
 */
public final class ByteUtil
{
    /**
     * 16進数文字列への変換
     * @param aByteArray バイト配列
     * @return 16進数文字列
     */
    public static String toHexString(byte[] aByteArray)
    {
        // Null input gives null output, not an empty string.
        if (aByteArray == null)
        {
            return null;
        }

        StringBuilder bytesStr = new StringBuilder(aByteArray.length * 2);

        for (byte b : aByteArray)
        {
            // Masking before the shift avoids sign extension: byte -91 (0xA5) gives 0xA0 >> 4 =
            // 10, 'a', so the output is "a5".
            bytesStr.append("0123456789abcdef".charAt((0xf0 & b) >> 4));
            bytesStr.append("0123456789abcdef".charAt(0x0f & b));
        }

        return bytesStr.toString();
    }

    /**
     * バイト配列から特定の範囲のバイト配列を取得する
     * @param aBioArray バイト配列
     * @param aOffset 開始位置
     * @param aLength 範囲
     * @return バイト配列
     */
    public static byte[] copyBytes(byte[] aBioArray, int aOffset, int aLength)
    {
        int length = aLength;

        // 残り長さを修正
        if (aLength > aBioArray.length - aOffset)
        {
            length = aBioArray.length - aOffset;
        }

        // At most aLength bytes are copied, and never more than what remains after aOffset.
        byte[] bio = new byte[length];

        int k = aOffset;
        for (int i = 0; i < bio.length; ++i)
        {
            bio[i] = aBioArray[k];
            ++k;
        }

        return bio;
    }
}
