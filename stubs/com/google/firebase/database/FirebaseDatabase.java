/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: whatever its URL,
 * the database is the local JSON file that the system property firebase.database.file names,
 * stubs/sample-database.json by default.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance(String url) {
        return instance;
    }

    /**
     * The tree always lives in the local file, so it is kept on disk already.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /**
     * The node at the path ("a/b/c"), or null where there is none.
     */
    static Object read(String path) throws IOException, JSONException {
        Object node;
        try (Scanner file = new Scanner(new File(
                System.getProperty("firebase.database.file", "stubs/sample-database.json")), "UTF-8")) {
            node = new JSONObject(file.useDelimiter("\\A").next());
        }
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        }
        return node;
    }
}
