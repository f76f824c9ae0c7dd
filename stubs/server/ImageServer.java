// Stands in for the image-processing API servers (cartoon, colorization, GFPGAN) and the content hosts.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1 only. HTTPS on the given port: GET {base}ping and POST
 * {base}predictions/{cartoon-1|colorization|GFPGAN} with the multipart part "data"; the reply is a
 * PNG computed from the uploaded image. Both HTTPS and plain HTTP (port + 1, for clients that trust
 * only the system CAs) serve the files under the folder files/ for plain GETs.
 */
public final class ImageServer {
    public static final int DEFAULT_PORT = 8443;
    private static final String PASSWORD = "localtest";
    private static final Path DIR = Paths.get(System.getProperty("server.dir", "stubs/server"));

    /** While false, ping answers 500 "Unhealthy", as a server with no worker up does. */
    public static volatile boolean healthy = true;

    private static HttpsServer https;
    private static HttpServer http;

    private ImageServer() {
    }

    /** Port from the first argument or the setting server.port, default 8443. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", DEFAULT_PORT));
        System.out.println("Image server on https://localhost:" + https.getAddress().getPort()
                + "/ and http://localhost:" + http.getAddress().getPort() + "/");
    }

    public static synchronized void start(int port) throws Exception {
        if (https != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        HttpServer plain;
        try {
            plain = HttpServer.create(new InetSocketAddress(loopback, port + 1), 0);
        } catch (IOException e) {
            // Both ports or neither: a half-started server would answer only one of them.
            secure.start();
            secure.stop(0);
            throw e;
        }
        for (HttpServer server : new HttpServer[]{secure, plain}) {
            server.createContext("/", ImageServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        https = secure;
        http = plain;
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            int predictions = path.indexOf("/predictions/");
            if (exchange instanceof HttpsExchange && method.equals("GET") && path.endsWith("/ping")) {
                reply(exchange, healthy ? 200 : 500, "application/json",
                        ("{\"status\": \"" + (healthy ? "Healthy" : "Unhealthy") + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (exchange instanceof HttpsExchange && method.equals("POST") && predictions >= 0) {
                predict(exchange, path.substring(predictions + "/predictions/".length()));
            } else if (method.equals("GET")) {
                Path root = DIR.resolve("files").toAbsolutePath().normalize();
                Path file = root.resolve(path.substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    reply(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                reply(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void predict(HttpExchange exchange, String model) throws IOException {
        byte[] data = multipartData(exchange);
        BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            reply(exchange, 400, "application/json",
                    "{\"code\": 400, \"message\": \"no image in part data\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage result;
        switch (model) {
            case "cartoon-1":
                // In this stub the cartoon-1 model is only a per-channel posterize to the levels
                // 0, 85, 170 and 255, and no learned model runs: for example level(100) takes 100
                // / 85 ≈ 1.18, which rounds to 1, giving 85.
                result = posterize(image);
                break;
            case "colorization":
                // Colorization here throws away any hue in the input and redraws the brightness on
                // one fixed sepia ramp, whereas a colorization model predicts colours from the
                // picture's content: for example, grey 100 becomes (140, 100, 75).
                result = tint(image);
                break;
            case "GFPGAN":
                // GFPGAN here sharpens the whole image with a 3x3 kernel and then stretches
                // contrast by 5/4 around 128, for example 200 becomes 218. GFPGAN itself restores
                // faces with a generative network, so no face is found or rebuilt in this stub.
                result = sharpen(image);
                break;
            default:
                reply(exchange, 404, "application/json",
                        ("{\"code\": 404, \"message\": \"Model not found: " + model + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(result, "png", png);
        reply(exchange, 200, "image/png", png.toByteArray());
    }

    /** The body of the part named "data" of a multipart/form-data request, or null. */
    private static byte[] multipartData(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String delimiter = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(delimiter); start >= 0; ) {
            int next = body.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = body.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            if (body.substring(start, headersEnd).contains("name=\"data\"")) {
                return body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    /** Cartoon look: each channel cut to four levels. */
    private static BufferedImage posterize(BufferedImage image) {
        return map(image, (r, g, b) -> new int[]{level(r), level(g), level(b)});
    }

    private static int level(int value) {
        return Math.round(value / 85f) * 85;
    }

    /** Grey turned to colour: the brightness drawn on a warm sepia scale. */
    private static BufferedImage tint(BufferedImage image) {
        return map(image, (r, g, b) -> {
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            return new int[]{Math.min(255, grey * 6 / 5 + 20), grey, grey * 3 / 4};
        });
    }

    /** Face restoration look: sharpened, then contrast raised around the middle grey. */
    private static BufferedImage sharpen(BufferedImage image) {
        float[] kernel = {0, -1, 0, -1, 5, -1, 0, -1, 0};
        BufferedImage sharp = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null)
                .filter(map(image, (r, g, b) -> new int[]{r, g, b}), null);
        return map(sharp, (r, g, b) -> new int[]{contrast(r), contrast(g), contrast(b)});
    }

    private static int contrast(int value) {
        return Math.max(0, Math.min(255, (value - 128) * 5 / 4 + 128));
    }

    private interface PixelMap {
        int[] apply(int r, int g, int b);
    }

    private static BufferedImage map(BufferedImage image, PixelMap pixelMap) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            int[] rgb = pixelMap.apply((pixels[i] >> 16) & 0xff, (pixels[i] >> 8) & 0xff, pixels[i] & 0xff);
            pixels[i] = 0xff000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, width, height, pixels, 0, width);
        return out;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
