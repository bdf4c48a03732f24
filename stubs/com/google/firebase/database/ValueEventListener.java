/*
 * Stand-in for the Firebase Realtime Database client: receives the data of a query.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
