// Stand-in for Firebase Cloud Messaging (members renamed in the shrunk build): no push server is
// reached; it keeps the topics subscribed.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> topics = new LinkedHashSet<>();

    /** getInstance */
    public static FirebaseMessaging f() {
        return INSTANCE;
    }

    /** subscribeToTopic */
    public synchronized void u(String topic) {
        topics.add(topic);
    }
}
