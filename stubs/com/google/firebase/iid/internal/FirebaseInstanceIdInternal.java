// Stand-in for the push service's instance-id part of FirebaseMessaging (FirebaseInstanceIdInternal).
package com.google.firebase.iid.internal;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstanceIdInternal {

    Task<String> getTokenTask();
}
