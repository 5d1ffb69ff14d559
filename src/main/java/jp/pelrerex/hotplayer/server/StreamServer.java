/*
 * Runs a single-threaded non-blocking socket server: call opens a selector, listens on port,
 * accepts connections, and reads request bytes into a buffer kept per connection, handing every
 * read that yields data to a RangeResponder built from this server and the key. The loop returns
 * port once select reports no ready keys, and the finally block closes the listening channel and
 * selector. cancelAll closes the listening channel if it is open and cancels each stored future.
 */
package jp.pelrerex.hotplayer.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.pelrerex.hotplayer.utility.DebugLog;

public final class StreamServer implements Callable {
    
    /**
     * The constructors shown all leave port at 10081 and token null; runLoop binds to this value.
     */
    int port = 10081;    
    String token = null;    
    String referer = null;
    
    private ArrayList<Future<?>> futures = new ArrayList<Future<?>>(10);
    Selector selector = null;
    ServerSocketChannel serverChannel = null;
    
    public StreamServer() {
    }

    public StreamServer(byte flag) {
        this('\0');
    }

    private StreamServer(char marker) {
        super();
        
        this.port = 10081;
        this.token = null;
        
    }
    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * Refererを設定する
     * @param referer Referer
     */
    public final void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * サーバーソケットを閉じ、処理中のタスクをキャンセルする
     */
    public final void cancelAll() {
        /*
         * サーバーソケットを閉じる
         */
        try {
            DebugLog.logTrace("cancelAll() start");
            // Closing is skipped while the channel is null before runLoop opens it or is already
            // closed; an exception from close is printed and the futures are still cancelled.
            if(null != serverChannel && serverChannel.isOpen()) {
                serverChannel.close();
            }
            DebugLog.logTrace("server socket close()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        for (Future<?> f : futures) {
            /*
             * 中断するフラグをセットする
             */
            f.cancel(true);
        }
        DebugLog.logTrace("cancelAll() end");
    }

    @Override
    public final Object call() throws IOException {
        return runLoop();
    }

    private Integer runLoop() throws IOException {
        DebugLog.logTrace("start.");
        selector = Selector.open();
        // Local copies keep the objects opened here, so the finally block closes exactly these
        // even if the fields change.
        final Selector openedSelector = selector;
        ServerSocketChannel openedChannel = null;
        try {
        serverChannel = openedChannel = ServerSocketChannel.open();
        // A channel must be non-blocking before it is registered with a selector, or register
        // throws IllegalBlockingModeException.
        serverChannel.configureBlocking(false);
      
        // 指定したポートでリッスンする
        serverChannel.socket().bind(new InetSocketAddress(port));
        //シレクタに登録したソケットがどのイベントに反応するか設定
        serverChannel.register(selector, SelectionKey.OP_ACCEPT);

        Executors.newFixedThreadPool(5);

        // select blocks until some key is ready; the loop ends only when it returns 0, for example
        // after a wakeup with nothing selected.
        while (selector.select() > 0) {
            DebugLog.logTrace("########## select ##########");
            
            /*
             * シレクタに登録したイベントが反応すれば, selectedKeys()から
             * そのイベントを取り出して処理を行う
             */
            Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
            SelectionKey key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // The selector never clears its selected set, so each key is removed here or the
                // same event would be handled again on the next pass.
                iterator.remove();
                if(key.isValid()) {
                //キーがリスンするオペレーションを処理する
                    if (key.isAcceptable()) {
                        DebugLog.logTrace("########## Accept ##########");
                        //リスンするServerSocketChannelを取り出す
                        ServerSocketChannel server = (ServerSocketChannel)key.channel();
                    
                        // server.accept() && configure(false);  まとめてやっちまう。
                        SocketChannel connection = server.accept();
                        // In non-blocking mode accept returns null when no connection is actually
                        // pending.
                        if(connection != null) {
                            connection.configureBlocking(false);

                            // Each connection gets its own 256 KiB (262144-byte) direct buffer,
                            // attached to its key so later reads keep filling the same buffer.
                            ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 256);
                            connection.register(key.selector(), SelectionKey.OP_READ, buffer);
                        }
                    }
                    else if (key.isReadable()) {
                        DebugLog.logTrace("########## Read ##########");
                        SocketChannel connection = (SocketChannel) key.channel();
                        // read gives -1 at end of stream, 0 when no bytes were available, else the
                        // byte count; only a positive count triggers a response.
                        switch (connection.read((ByteBuffer) key.attachment())) {
                            case -1: // 転送終了
                                connection.close();
                            break;
                            case  0: // 転送中
                            break;
                            default:
                                DebugLog.logTrace("call() default start");
                                // The responder runs on the selector thread, so no other key is
                                // handled until res.call returns.
                                RangeResponder res = new RangeResponder(this, key);
                                DebugLog.logTrace("call() default new res -> res.call()");
                                try {
                                    res.call();
                                    DebugLog.logTrace("call() default res.call() return");
                                } catch (Exception ex) {
                                    DebugLog.logTrace("catch Exception in res.call() " + "ex=" + ex);
                                    DebugLog.logTrace("catch Exception in res.call()");
                                    ex.printStackTrace();
                                    
                                    // On a responder failure the key is cancelled and the
                                    // connection closed, so the selector stops watching it while
                                    // other connections continue.
                                    key.cancel();
                                    connection.close();
                                }
                        }
                    }
                }
            } // while : keys()
        } // while : select()
        DebugLog.logTrace("########## end ##########");
        return port;
        } finally {
            // Also runs when an IOException leaves the method, for example when bind fails because
            // the port is in use.
            if (null != openedChannel) {
                openedChannel.close();
            }
            openedSelector.close();
        }
    }
}
