// Stand-in for the push service's app object (FirebaseApp): one default instance.
package x3;

public class e_2 {

    private static final e_2 instance = new e_2();

    /** getInstance */
    public static e_2 b() {
        return instance;
    }
}
