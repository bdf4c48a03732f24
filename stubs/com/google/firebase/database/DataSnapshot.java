/*
 * Stand-in for the Firebase Realtime Database client: the data that a read found.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String child = it.next();
                children.add(new DataSnapshot(object.opt(child)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    /**
     * The value as the given class: an object's children are set through the class's setters.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // The cast is unchecked, so in this stub a leaf value such as a string or number throws
        // ClassCastException, unlike Firebase, which converts leaves to the requested class.
        JSONObject object = (JSONObject) value;
        try {
            T result = type.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || method.getParameterTypes().length != 1) {
                    continue;
                }
                Object child = object.opt(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                if (child != null && child != JSONObject.NULL) {
                    method.invoke(result, convert(child, method.getParameterTypes()[0]));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(value);
        }
        return type == Long.class || type == long.class ? ((Number) value).longValue() : value;
    }
}
