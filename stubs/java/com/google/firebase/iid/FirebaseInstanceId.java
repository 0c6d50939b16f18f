package com.google.firebase.iid;

import java.util.UUID;

/**
 * Plain stand-in for Firebase instance IDs, which are not served here: one random token for the
 * app's run.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
