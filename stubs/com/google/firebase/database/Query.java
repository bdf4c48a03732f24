/*
 * Stand-in for the Firebase Realtime Database client: the children at a location, ordered by a
 * child's value, from a start value on, up to a number of them, given on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Reads once per listener on the main looper and never calls back on later changes, unlike
 * Firebase, which keeps listening.
 */
public class Query {
    final String path;
    private final String orderBy;
    private final Double start;
    private final int limit;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    Query(String path, String orderBy, Double start, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, start, limit);
    }

    public Query startAt(double value) {
        return new Query(path, orderBy, value, limit);
    }

    /**
     * Zero or below means no limit in this stub; Firebase throws for a limit that is not positive.
     */
    public Query limitToFirst(int limit) {
        return new Query(path, orderBy, start, limit);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object node;
                try {
                    node = select(FirebaseDatabase.read(path));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private Object select(Object node) throws JSONException {
        if (orderBy == null || !(node instanceof JSONObject)) {
            return node;
        }
        final JSONObject children = (JSONObject) node;
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = children.keys(); it.hasNext(); ) {
            String key = it.next();
            if (start == null || orderValue(children, key) >= start) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int order = Double.compare(orderValue(children, a), orderValue(children, b));
                return order != 0 ? order : a.compareTo(b);
            }
        });
        JSONObject selected = new JSONObject();
        for (String key : keys.subList(0, limit > 0 ? Math.min(limit, keys.size()) : keys.size())) {
            selected.put(key, children.get(key));
        }
        return selected;
    }

    /**
     * What a child is ordered by: the number, or none (first).
     */
    private double orderValue(JSONObject children, String key) {
        JSONObject child = children.optJSONObject(key);
        // Non-numbers sort first here and fail any startAt; Firebase orders strings and objects
        // after numbers.
        return child != null && child.opt(orderBy) instanceof Number
                ? ((Number) child.opt(orderBy)).doubleValue() : Double.NEGATIVE_INFINITY;
    }
}
