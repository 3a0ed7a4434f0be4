// Stand-in for the push service (Firebase Cloud Messaging): FirebaseMessaging, whose token is made
// by d4.i_2 on its executor.
package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import x3.e_2;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    /** The instance-id part; the stand-in has none, so tokens come from d4.i_2. */
    public l4.a_2 b;

    /** The executor that d4.i_2 runs on. */
    public final Executor h = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseMessaging getInstance(e_2 app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
