// Part of the Firebase Realtime Database stand-in: turns data-file nodes into the app's model classes
// (by setter, field name or Gson @SerializedName name; a no-argument constructor is needed, as in Firebase).
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ValueMapper {
    private ValueMapper() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(value, arguments[1]);
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(value, arguments[0]);
            }
            return convert(value, raw);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable || type == Object.class) {
            return value;
        }
        Class<?> target = (Class<?>) type;
        if (target == String.class) {
            if (value instanceof String) {
                return value;
            }
        } else if (target == Boolean.class || target == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
        } else if (target.isPrimitive() || Number.class.isAssignableFrom(target)) {
            if (value instanceof Number) {
                Number number = (Number) value;
                // Narrows silently, so a Long outside the int range wraps (4294967297 gives 1),
                // whereas Firebase throws for values outside the 32-bit range.
                if (target == Integer.class || target == int.class) {
                    return number.intValue();
                } else if (target == Long.class || target == long.class) {
                    return number.longValue();
                } else if (target == Double.class || target == double.class) {
                    return number.doubleValue();
                } else if (target == Float.class || target == float.class) {
                    return number.floatValue();
                } else if (target == Short.class || target == short.class) {
                    return number.shortValue();
                }
            }
        } else if (target.isEnum()) {
            if (value instanceof String) {
                try {
                    return Enum.valueOf((Class) target, (String) value);
                } catch (IllegalArgumentException e) {
                    throw new DatabaseException("Could not find enum value of " + target.getName() + " for value \"" + value + "\"");
                }
            }
        } else if (Map.class.isAssignableFrom(target)) {
            return toMap(value, Object.class);
        } else if (Collection.class.isAssignableFrom(target)) {
            return toList(value, Object.class);
        } else if (value instanceof Map) {
            return toBean((Map<String, Object>) value, target);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getName());
    }

    private static Map<String, Object> toMap(Object value, Type valueType) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Expected a Map while deserializing, but got a " + value.getClass());
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static List<Object> toList(Object value, Type elementType) {
        Collection<?> elements;
        if (value instanceof List) {
            elements = (List<?>) value;
        } else if (value instanceof Map) {
            elements = ((Map<?, ?>) value).values();
        } else {
            throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass());
        }
        List<Object> list = new ArrayList<>();
        for (Object element : elements) {
            list.add(convert(element, elementType));
        }
        return list;
    }

    private static Object toBean(Map<String, Object> value, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + type.getName(), e);
        }
        for (Map.Entry<String, Object> entry : value.entrySet()) {
            try {
                if (!set(bean, type, entry.getKey(), entry.getValue())) {
                    Log.w("FirebaseDatabase", "No setter/field for " + entry.getKey() + " found on class " + type.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not set " + entry.getKey() + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static boolean set(Object bean, Class<?> type, String key, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        // Uses any non-static setter and, failing that, any non-static, non-transient field,
        // public or not, whereas Firebase maps only public setters and fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    method.invoke(bean, convert(value, method.getGenericParameterTypes()[0]));
                    return true;
                }
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    boolean named = pass == 0 ? field.getName().equals(key) : name != null && name.value().equals(key);
                    if (named && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        field.set(bean, convert(value, field.getGenericType()));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
