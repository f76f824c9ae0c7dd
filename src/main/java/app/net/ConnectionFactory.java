package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Seam for opening HTTP connections, letting callers substitute another implementation.
 */
public interface ConnectionFactory {
    /**
     * Opens an HTTP connection for the provided URL.
     */
    HttpURLConnection open(URL url) throws IOException;
}
