// Stands in for Firebase Realtime Database's Query: listeners get the data file's node at this path.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderByChildPath;

    Query(FirebaseDatabase database, String path, String orderByChildPath) {
        this.database = database;
        this.path = path;
        this.orderByChildPath = orderByChildPath;
    }

    public Query orderByChild(String childPath) {
        return new Query(database, path, FirebaseDatabase.checkPath(childPath));
    }

    /** Called back on the main thread with the current value; the listener stays until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
