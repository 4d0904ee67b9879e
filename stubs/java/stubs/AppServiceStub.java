package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's own service, a plain HTTP server on this machine. GET /channels,
 * /packages, /vods and /svods answer the JSON arrays in the data folder's files of those names,
 * and GET /files/NAME serves the folder's files/NAME (images). "{base}" in a JSON file becomes
 * this server's address, so the image and trailer URLs of the data point here.
 */
public class AppServiceStub {

    private final HttpServer mServer;

    public AppServiceStub(int port, final File dataDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                boolean isFile = path.matches("/files/[\\w.-]+");
                File file = new File(dataDir, isFile ? path.substring(1) : path.substring(1) + ".json");
                if (!(isFile || path.matches("/(channels|packages|vods|svods)")) || !file.isFile()) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (!isFile) {
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                }
                send(exchange, 200, body);
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
