// Stands in for Firebase Storage's StorageReference: reads the file at its URL on a background thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final URL url;

    StorageReference(URL url) {
        this.url = url;
    }

    public Task<StorageMetadata> getMetadata() {
        return inBackground(() -> {
            URLConnection connection = open();
            try {
                // Gives -1 when the server sends no length, whereas Firebase reports the stored
                // object's size.
                return new StorageMetadata(connection.getContentLengthLong());
            } finally {
                close(connection);
            }
        });
    }

    /** Fails when the file is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return inBackground(() -> {
            URLConnection connection = open();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    if (out.size() > maxDownloadSizeBytes) {
                        throw new IOException("the maximum allowed buffer size was exceeded");
                    }
                }
                return out.toByteArray();
            } finally {
                close(connection);
            }
        });
    }

    private static <T> Task<T> inBackground(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private URLConnection open() throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code / 100 != 2) {
                ((HttpURLConnection) connection).disconnect();
                // Fails with IOException, unlike Firebase, which gives a StorageException with an
                // object-not-found code.
                throw new IOException("Object does not exist at location: " + url + " (" + code + ")");
            }
        }
        return connection;
    }

    private static void close(URLConnection connection) throws IOException {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        } else {
            connection.getInputStream().close();
        }
    }
}
