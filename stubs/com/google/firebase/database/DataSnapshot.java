// Stands in for Firebase Realtime Database's DataSnapshot (a node of the data file).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Has no getChildrenCount, getRef or getPriority, which Firebase's DataSnapshot provides.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderByChildPath;

    DataSnapshot(String key, Object value, String orderByChildPath) {
        this.key = key;
        this.value = value;
        this.orderByChildPath = orderByChildPath;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return childOf(value, FirebaseDatabase.checkPath(path)) != null;
    }

    public DataSnapshot child(String path) {
        String childPath = FirebaseDatabase.checkPath(path);
        return new DataSnapshot(childPath.substring(childPath.lastIndexOf('/') + 1), childOf(value, childPath), null);
    }

    /** Children by key (integer keys first, numerically), or by the value at orderByChild's path. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    children.add(new DataSnapshot(String.valueOf(i), list.get(i), null));
                }
            }
        }
        Comparator<DataSnapshot> byKey = (a, b) -> compareKeys(a.key, b.key);
        if (orderByChildPath != null) {
            children.sort(((Comparator<DataSnapshot>) (a, b) -> compareValues(
                    childOf(a.value, orderByChildPath), childOf(b.value, orderByChildPath))).thenComparing(byKey));
        } else {
            children.sort(byKey);
        }
        return children;
    }

    /** The node as Firebase gives it: Map, List, Long, Double, String, Boolean or null. */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.convert(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) ValueMapper.convert(value, typeIndicator.getType());
    }

    static Object childOf(Object node, String path) {
        if (path.isEmpty()) {
            return node;
        }
        for (String segment : path.split("/")) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(segment);
            } else if (node instanceof List && segment.matches("\\d{1,9}")) {
                int index = Integer.parseInt(segment);
                List<?> list = (List<?>) node;
                node = index < list.size() ? list.get(index) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    private static int compareKeys(String a, String b) {
        // Only keys of at most nine digits count as integers here. A ten-digit key within int
        // range therefore sorts as a string, while Firebase orders any key that parses as a 32-bit
        // integer numerically.
        boolean aInt = a.matches("-?\\d{1,9}");
        boolean bInt = b.matches("-?\\d{1,9}");
        if (aInt && bInt) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (aInt != bInt) {
            return aInt ? -1 : 1;
        }
        return a.compareTo(b);
    }

    /** Firebase order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
