/*
 * Stand-in for Firebase Cloud Messaging's topic subscriptions: no server is told, each topic is
 * only logged under the tag "FirebaseMessaging". A name outside the allowed form
 * [a-zA-Z0-9-_.~%]{1,900} throws IllegalArgumentException, as the real client does.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void here; Firebase's version returns a Task for the subscription.
     */
    public void subscribeToTopic(String topic) {
        if (!topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
