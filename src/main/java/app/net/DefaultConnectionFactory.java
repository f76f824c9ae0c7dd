/*
 * Opens connections with URL.openConnection; a URL whose connection is not HTTP fails the cast
 * with ClassCastException.
 */
package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultConnectionFactory implements ConnectionFactory {

    @Override
    public HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
