/*
 * Answers one HTTP request whose bytes sit in a ByteBuffer attached to a SelectionKey. call parses
 * the request line and an optional Range header, then fetches the file from server.referer over
 * HTTP. It writes a 200 or 206 header by hand and then the body. When the range starts below
 * bufferSize, it reads the first bufferSize bytes, decrypts them with server.token and sends the
 * requested slice. Otherwise it asks the remote for url?resume=begin. If the remote stream ends
 * before the last requested byte, it reconnects with resume at the current position. The socket
 * channel and the HTTP response are closed in finally.
 */
package jp.pelrerex.hotplayer.server;

import okhttp3.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/**
 * One instance serves one request. call must run only after the key's attached buffer holds the
 * request bytes, because the first step flips that buffer.
 */
final class RangeResponder
        implements Callable<Void> {
    // RegExps
    private final Pattern requestLinePattern;
    /**
     * Matches only a full header line of the form "Range: bytes=N-M" or "Range: bytes=N-". Group 2
     * is null when the end is omitted.
     */
    private final Pattern rangePattern;

    /**
     * Header text is encoded as US-ASCII before being written to the channel.
     */
    private final Charset charset;
    private final long prefixSize;
    /**
     * Size of the head block that is read whole and decrypted before sending. It also decides
     * between the decrypt path and the resume path.
     */
    private final int bufferSize;
    private final String notFoundResponse;
    final StreamServer server;
    /**
     * Its channel must be a SocketChannel, and its attachment a ByteBuffer holding the raw
     * request.
     */
    SelectionKey selectionKey;

    /**
     * Returns data itself when its first three bytes are zero. Otherwise it returns the first
     * key's output that starts with three zero bytes, or null if none does. Logging reads indices
     * up to 11, so both data and out need at least 12 bytes.
     */
    private static byte[] decrypt(byte[] data, String name, String token)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DebugLog.logTrace(String.format("before 0[%x] 1[%x] 2[%x] 8[%x] 9[%x] 10[%x] 11[%x]", data[0], data[1], data[2], data[3], data[8], data[9], data[10], data[11]));
        if (0 == data[0] && 0 == data[1] && 0 == data[2]) {
            DebugLog.logTrace("already decrypted.");
            return data;
        }

        List<String> keyList = new ArrayList();
        keyList.add(token);
        byte[] out = null;
        // The list holds only the token, so at most one decryption is tried.
        for (String key : keyList) {

            out = CryptoUtil.aesCrypt(data, Cipher.DECRYPT_MODE, key, name);

            DebugLog.logTrace(String.format("after 0[%x] 1[%x] 2[%x] 8[%x] 9[%x] 10[%x] 11[%x]", out[0], out[1], out[2], out[3], out[8], out[9], out[10], out[11]));
            if ((0 == out[0]) && (0 == out[1]) && (0 == out[2])) {
                return out;
            }
        }
        // どの鍵でも復号できなかった
        return null;
    }

    public RangeResponder(StreamServer server, SelectionKey selectionKey) {
        this.server = server;
        this.charset = Charset.forName("US-ASCII");
        this.prefixSize = 1024 * 1024;
        this.bufferSize = 256 * 1024;

        // Accepts GET or HEAD with a path free of whitespace. Group 2 is the path without its
        // leading slash, so "GET /abc HTTP/1.1" gives id abc.
        requestLinePattern = Pattern.compile("^(GET|HEAD)\\s\\/([\\S]+)\\sHTTP\\/([0-9.]+)$");
        rangePattern = Pattern.compile("^Range:\\sbytes=([0-9]+)-([0-9]+)*$");

        // Bare 404 status line followed by an empty line, with no headers or body.
        notFoundResponse = new StringBuilder()
                .append("HTTP/1.1").append(" 404 File Not Found\r\n")
                .append("\r\n").toString();

        this.selectionKey = selectionKey;
    }

    @Override
    public Void call() throws Exception {
        DebugLog.logTrace("response.");
        final SocketChannel channel = (SocketChannel) selectionKey.channel();
        Response content = null;

        try {
            // get buffer
            ByteBuffer buffer = (ByteBuffer) selectionKey.attachment();
            // prepare for reading
            buffer.flip();
            // get byte buffer
            byte[] byteArray = new byte[buffer.limit()];
            // After the flip, limit is the number of request bytes stored, so the array holds
            // exactly the request.
            buffer.get(byteArray);

            // process a request
            int begin = -1;
            int end = -1;
            String method = null;
            String id = null;
            String protocol = null;
            String line;
            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    new ByteArrayInputStream(byteArray)));

            // Lines are scanned in order and the loop stops at the first Range line. Headers after
            // it are never read, and a later request line would overwrite method and id.
            while (null != (line = reader.readLine())) {
                DebugLog.logTrace(line);
                
                Matcher matcher = this.requestLinePattern.matcher(line);
                if (matcher.matches()) {
                    method = matcher.group(1);
                    id = matcher.group(2);
                    protocol = matcher.group(3);
                    continue;
                }
                matcher = this.rangePattern.matcher(line);
                if (matcher.matches()) {
                    try {
                        // If the start overflows int, begin and end both stay -1. A missing end
                        // makes parseInt(null) throw after begin is set, leaving end at -1.
                        begin = Integer.parseInt(matcher.group(1));
                        end = Integer.parseInt(matcher.group(2));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    // Range ヘッダーで読み取り終了
                    break;
                }
            }

            // Clears the request bytes so the same buffer can be reused as the body staging
            // buffer.
            buffer.clear();

            // create a char buffer
            CharBuffer responseBuffer = CharBuffer.allocate(1024);
            DebugLog.logTrace(String.format("\r\n"));
            // key check
            DebugLog.logTrace(String.format("fileId[%s]", id));
            // With no matching request line, a 404 is written and the channel is closed in
            // finally.
            if ((method == null) || (id == null)) {
                // not found
                responseBuffer.put(this.notFoundResponse);
                responseBuffer.flip();
                channel.write(this.charset.encode(responseBuffer));
                // abort
                return null;
            }

            // URLからファイル取得
            String url = server.referer;
            // id is not part of the fetched URL, so every request downloads server.referer. id
            // only feeds the Etag and the decryption name.
            content = NetworkUtils.requestGet(url);
            DebugLog.logTrace(String.format("url[%s]", url));

            // OkHttp reports -1 when the length is unknown, and that value then flows into the
            // headers and into last.
            long contentLength = content.body().contentLength();
            DebugLog.logTrace(String.format("Content-Length[%d]", contentLength));

            String connection = "close";

            // Format Date
            SimpleDateFormat timeFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String now = timeFormat.format(new Date());

            // Format Expires
            String expires = timeFormat.format(new Date(System.currentTimeMillis() + 3600 * 1000));

            // Calculate Ends
            if (begin >= 0 && end < 0) {
                // Completes an open-ended range: bytes=100- on a 5000-byte body gives end 4999.
                end = (int) (contentLength - 1);
            }

            DebugLog.logTrace("########## Write ##########");

            // Write a response header
            if (begin < 0 || end < 0) {
                // 範囲指定がなければ200、あれば206レスポンス。
                responseBuffer.append("HTTP/1.1 200 OK\r\n");
                responseBuffer.append(String.format("Date: %s\r\n", now));
                responseBuffer.append(String.format("Accept-Ranges: bytes\r\n"));
                responseBuffer.append(String.format("Last-Modified: %s\r\n", now));
                responseBuffer.append(String.format("Content-Length: %d\r\n", contentLength));
                // The Etag is an HMAC of id, so the same id always yields the same tag.
                responseBuffer.append(String.format("Etag: \"%s\"\r\n", CryptoUtil.hmacSign(id)));
                responseBuffer.append(String.format("Expires: %s\r\n", expires));
                responseBuffer.append(String.format("Cache-Control: no-cache\r\n"));
                responseBuffer.append(String.format("Connection: %s\r\n", connection));
                responseBuffer.append("Content-Type: video/3gpp\r\n");
                responseBuffer.append("\r\n");
                // write headers
                responseBuffer.flip();
                DebugLog.logTrace(responseBuffer.toString());
                ByteBuffer headerByteBuffer = this.charset.encode(responseBuffer);
                // A non-blocking write can send only part of the buffer, so the loop repeats until
                // every byte is sent or the peer disconnects.
                while (headerByteBuffer.hasRemaining() && channel.isConnected()) {
                    channel.write(headerByteBuffer);
                }
            } else {
                // An end past the body is clamped to the last byte.
                if (begin >= 0 && (end >= contentLength)) {
                    // 範囲の終わりはファイルの終わりまで
                    end = (int) (contentLength - 1);
                }
                responseBuffer.append("HTTP/1.1 206 Partial Content\r\n");
                responseBuffer.append(String.format("Date: %s\r\n", now));
                responseBuffer.append(String.format("Accept-Ranges: bytes\r\n"));
                // For 100-4999 of 5000 bytes, this writes "bytes 100-4999/5000" and a
                // Content-Length of 4900.
                responseBuffer.append(String.format("Content-Range: bytes %d-%d/%d\r\n", begin, end, contentLength));
                responseBuffer.append(String.format("Last-Modified: %s\r\n", now));
                responseBuffer.append(String.format("Content-Length: %d\r\n", end - begin + 1));
                responseBuffer.append(String.format("Etag: \"%s\"\r\n", CryptoUtil.hmacSign(id)));
                responseBuffer.append(String.format("Expires: %s\r\n", expires));
                responseBuffer.append(String.format("Cache-Control: no-cache\r\n"));
                responseBuffer.append(String.format("Connection: %s\r\n", connection));
                responseBuffer.append("Content-Type: video/3gpp\r\n");
                responseBuffer.append("\r\n");
                // write headers
                responseBuffer.flip();
                DebugLog.logTrace(responseBuffer.toString());
                ByteBuffer headerByteBuffer = this.charset.encode(responseBuffer);
                while (headerByteBuffer.hasRemaining() && channel.isConnected()) {
                    channel.write(headerByteBuffer);
                }
            }

            buffer.clear();
            int writeSize = 0;
            // 送信する最後のバイト位置
            long last = (begin < 0 || end < 0) ? contentLength - 1 : end;
            InputStream inputStream;
            // True both without a range (begin -1) and for any start inside the head block.
            if (bufferSize > begin) {
                inputStream = content.body().byteStream();
                DebugLog.logTrace("getEntry().getContent() done.");
                // The array takes the buffer's capacity, and the read loop writes up to bufferSize
                // bytes into it, so the attached buffer must hold at least bufferSize bytes.
                byte[] inBuffer = new byte[buffer.limit()];
                int inLen = bufferSize;
                int rndLen = 0;
                do {
                    // inLen counts the bytes still missing, and each read appends at bufferSize -
                    // inLen. The loop ends when the block is full or the stream reports end.
                    rndLen = inputStream.read(inBuffer, bufferSize - inLen, inLen);
                    if (rndLen > 0) {
                        inLen -= rndLen;
                    }
                } while (inLen > 0 && rndLen >= 0);
                DebugLog.logTrace("enc data length [" + inBuffer.length + "]");
                // The file name given to the cipher is the request id with ".dod" appended.
                byte[] out = decrypt(inBuffer, id + ".dod", server.token);
                if (null == out) {
                    DebugLog.logTrace("decrypt failed.");
                    return null;
                }
                // 読めた分のうち、範囲内だけを送る
                int from = Math.max(begin, 0);
                // For begin 100 on a 5000-byte body, from is 100 and to is min(5000, 5000), so
                // bytes 100..4999 of the decrypted block are sent.
                int to = (int) Math.min(bufferSize - inLen, last + 1);
                if (null != out && to > from) {
                    DebugLog.logTrace("enc data length");
                    buffer.put(out, from, to - from);
                }
                buffer.flip();
                DebugLog.logTrace("write enc. in");
                try {
                    while (buffer.hasRemaining() && channel.isConnected()) {
                        writeSize += channel.write(buffer);
                        // A 20 ms pause follows each write of the head slice.
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                DebugLog.logTrace("write enc. out");
                buffer.clear();
            } else {
                // Past the head block, no decryption is needed, so the remote is asked to start at
                // begin and the first response is closed.
                String resume = url + "?resume=" + begin;
                DebugLog.logTrace(String.format("resume url[%s]", resume));
                content.close();
                Response resumecontent = NetworkUtils.requestGet(resume);
                inputStream = resumecontent.body().byteStream();
                content = resumecontent;
            }

            // nowPoint is the absolute index of the next byte to send. With no range and a full
            // head block sent, it becomes 262144.
            long nowPoint = 0;
            if (begin < 0) {
                nowPoint += writeSize;
            } else
                nowPoint += begin + writeSize;

            DebugLog.logTrace("begin[" + begin + "] writeSize[" + writeSize + "] nowPoint[" + nowPoint + "]");

            ReadableByteChannel inputChannel = Channels.newChannel(inputStream);
            // write a response body
            buffer.clear();
            try {
                while (inputChannel.isOpen()) {
                    // Copies until last has been sent or the remote stream ends.
                    while (nowPoint <= last && -1 != inputChannel.read(buffer)) {
                        buffer.flip();
                        if (buffer.remaining() > last + 1 - nowPoint) {
                            // Trims the chunk so no byte beyond last is sent: at nowPoint 4990
                            // with last 4999, the limit becomes 10.
                            buffer.limit((int) (last + 1 - nowPoint));
                        }
                        int tmpWriteLen = 0;
                        while (buffer.hasRemaining() && channel.isConnected()) {
                            tmpWriteLen = channel.write(buffer);
                            nowPoint += tmpWriteLen;
                            DebugLog.logTrace("nowPoint[" + nowPoint + "]");
                        }
                        buffer.clear();
                    }
                    // If the full range was sent, the loop ends. If the stream ended early, the
                    // code below reconnects with resume at nowPoint.
                    if (nowPoint > last) break;
                    if (inputChannel.isOpen()) {
                        inputChannel.close();
                        DebugLog.logTrace("write data. start inputChannel.isOpen=" + inputChannel.isOpen() + " resume=" + nowPoint);

                        content.close();
                        String restart = url + "?resume=" + nowPoint;
                        content = NetworkUtils.requestGet(restart);
                        inputStream = content.body().byteStream();
                        inputChannel = Channels.newChannel(inputStream);
                        buffer.clear();
                    }
                    DebugLog.logTrace("write data. out nowPoint[" + nowPoint + "]");
                }
                DebugLog.logTrace("write data. end inputChannel.isOpen=" + inputChannel.isOpen());
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
                if (inputChannel != null) {
                    inputChannel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Other copy errors are rethrown only when their string form equals "error".
                // Otherwise call finishes normally.
                if ("error".equals(String.valueOf(e))) {
                    throw e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // The OutOfMemoryError is wrapped in an Exception so callers of call see a checked
            // exception.
            System.gc();
            throw new Exception(e);
        } finally {
            // Runs on every exit path, so the client socket and the remote HTTP response are both
            // released.
            if (channel.isConnectionPending()) {
                DebugLog.logTrace("finishConnect()");
                channel.finishConnect();
            }
            if (channel.isConnected()) {
                DebugLog.logTrace("close()");
                channel.close();
            }
            if (content != null) {
                content.close();
            }
        }
        return null;
    }
}
