// Stand-in for the push service's app object (FirebaseApp): one default instance.
package com.google.firebase;

public class FirebaseApp {

    private static final FirebaseApp instance = new FirebaseApp();

    /**
     * Always returns the instance, unlike Firebase, which throws until the default app is
     * initialized.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }
}
