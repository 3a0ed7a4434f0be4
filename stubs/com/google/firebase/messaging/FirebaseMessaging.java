// Stand-in for the push service (Firebase Cloud Messaging): FirebaseMessaging, whose token is made
// by TokenRunnable on its executor.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    /** The instance-id part; the stand-in has none, so tokens come from TokenRunnable. */
    public FirebaseInstanceIdInternal iid;

    /** The executor that TokenRunnable runs on. */
    public final Executor initExecutor = Executors.newSingleThreadExecutor();

    /**
     * Ignores app and keeps one instance, unlike Firebase, which gets it from that app.
     */
    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
