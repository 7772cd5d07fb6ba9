/*
 * Runs a small HTTP/1.1 server on a free loopback port for tests. A daemon thread accepts one
 * connection at a time, and serve records the request path and body in the public lists. It then
 * answers with the current status and answer, and the socket is closed after each reply. Tests set
 * status and answer before a request, then read paths and bodies afterwards. url gives the address
 * to call, and close ends the accept loop.
 */
package testutil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP/1.1 server on 127.0.0.1 that answers every request with the status and body it holds.
 * It reads requests leniently (a header line with an empty name is kept, not refused).
 */
public final class LocalServer implements AutoCloseable {
    /**
     * Filled by the server thread and read by test threads, hence copy-on-write lists.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<byte[]> bodies = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a value a test sets is seen by the server thread on its next request.
     */
    public volatile int status = 200;
    public volatile byte[] answer = new byte[0];
    private final ServerSocket server;

    public LocalServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            // After close, accept throws, the exception is swallowed and isClosed ends the loop;
            // failures inside serve are swallowed too, so one bad request does not stop the
            // server.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon the thread cannot keep the JVM alive when a test never calls close.
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = line(in);
        int length = 0;
        // Headers are read up to the blank line or end of stream; "content-length:" is 15
        // characters, so "Content-Length: 12" yields 12, and with no such header the body is
        // empty.
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        // Takes the second space-separated field: "GET /a?b=1 HTTP/1.1" records "/a?b=1"; a
        // request line without a space throws here, so nothing is recorded.
        paths.add(requestLine.split(" ")[1]);
        bodies.add(in.readNBytes(length));
        // Read once so the Content-Length header and the bytes written come from the same array,
        // even if a test replaces answer meanwhile.
        byte[] out = answer;
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        os.write(out);
        os.flush();
    }

    private static String line(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Collects bytes up to LF or end of stream and drops every CR, so CRLF and bare LF both
        // end a line; they are decoded as UTF-8 only once the line is whole.
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** The server's base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
