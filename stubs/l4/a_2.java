// Stand-in for the push service's instance-id part of FirebaseMessaging (FirebaseInstanceIdInternal).
package l4;

import g3.i_2;

public interface a_2 {

    /** The token task. */
    i_2<String> b();
}
