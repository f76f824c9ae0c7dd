// Stands in for Firebase Storage: a reference is any URL this machine can open (http(s) or file).
package com.google.firebase.storage;

import java.net.MalformedURLException;
import java.net.URL;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        try {
            return new StorageReference(new URL(fullUrl));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.", e);
        }
    }
}
