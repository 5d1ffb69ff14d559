/*
 * Writes bytes or a JPEG into a content URI through a ParcelFileDescriptor opened in read-write
 * mode. The constructor starts with a read channel, and the first write swaps it for a write
 * channel on the same descriptor. Each write then seeks to the writer's own saved position, so
 * consecutive writes follow one another. close releases the channel and then the descriptor.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class DescriptorFileWriter {
    private ParcelFileDescriptor descriptor;
    private long position = 0L;
    private FileChannel channel;
    private boolean isReadChannel;

    /**
     * If opening fails, descriptor and channel stay null, and every later call on this writer
     * throws NullPointerException.
     */
    public DescriptorFileWriter(Uri uri, Context context) {
        try {
            descriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
            FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
            channel = input.getChannel();
            isReadChannel = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final int write(ByteBuffer byteBuffer) {
        // 読み込み用チャネルのままなら書き込み用に開き直す .
        if (isReadChannel || !channel.isOpen()) {
            try {
                channel.close();
                channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
                isReadChannel = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Seeking to the saved position before each write, and saving the channel's new
            // position afterwards, puts two 100-byte writes at offsets 0 and 100. A return of -1
            // signals an IOException.
            channel.position(position);
            int result = channel.write(byteBuffer);
            position = channel.position();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final void close() {
        try {
            channel.close();
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes through a separate stream and neither reads nor updates position.
     */
    public final void writeBitmap(Bitmap bitmap) {
        FileOutputStream output = new FileOutputStream(descriptor.getFileDescriptor());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
    }
}
