// Stands in for Firebase Realtime Database's GenericTypeIndicator (subclass it to name a generic type).
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Also accepts indirect subclasses, unlike Firebase, which requires a direct subclass.
 */
public abstract class GenericTypeIndicator<T> {
    Type getType() {
        for (Class<?> type = getClass(); type.getSuperclass() != null; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == GenericTypeIndicator.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + getClass());
    }
}
