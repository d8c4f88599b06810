/*
 * Stand-in for Firebase Instance ID (Firebase Cloud Messaging needs Google Play services and
 * Google's servers, which are not here): hands out one token, made once and kept for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase gives null until one exists.
     */
    public String getToken() {
        return token;
    }
}
