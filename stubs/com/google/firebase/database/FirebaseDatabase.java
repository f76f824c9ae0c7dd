// Stands in for Firebase Realtime Database: a read-only database whose content is the JSON file
// firebase-data.json on the class path (stubs/firebase-data.json).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the data file once, at the first listen, and never sees changes, so a kept listener is
 * called only once, unlike Firebase, which calls it again on every change.
 */
public class FirebaseDatabase {
    static final String DATA_FILE = "firebase-data.json";
    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ValueEventListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private Object root;
    private boolean loaded;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, checkPath(path));
    }

    /** Trims slashes; throws for the characters Firebase forbids in paths. */
    static String checkPath(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        for (char c : trimmed.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']') {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        return trimmed;
    }

    void listen(final Query query, final ValueEventListener listener, final boolean keep) {
        if (keep) {
            listeners.add(listener);
        }
        mainHandler.post(() -> {
            if (keep && !listeners.contains(listener)) {
                return;
            }
            Object data;
            try {
                data = root();
            } catch (IOException | RuntimeException e) {
                listener.onCancelled(new DatabaseError("data file " + DATA_FILE + " not readable: " + e.getMessage(), e));
                return;
            }
            String key = query.path.isEmpty() ? null : query.path.substring(query.path.lastIndexOf('/') + 1);
            listener.onDataChange(new DataSnapshot(key, DataSnapshot.childOf(data, query.path), query.orderByChildPath));
        });
    }

    /**
     * Drops the listener from every path it was added on, whichever query it is removed through,
     * unlike Firebase, which removes only the registrations on that query.
     */
    void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private synchronized Object root() throws IOException {
        if (!loaded) {
            InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream(DATA_FILE);
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                root = normalize(new Gson().fromJson(reader, Object.class));
            }
            loaded = true;
        }
        return root;
    }

    /** Firebase keeps no empty nodes and gives whole numbers as Long. */
    private static Object normalize(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            boolean any = false;
            for (Object element : (List<?>) value) {
                Object child = normalize(element);
                any |= child != null;
                list.add(child);
            }
            return any ? list : null;
        }
        return value;
    }
}
