// Stand-in for the push service's task completion source (Play services TaskCompletionSource).
package g3;

public class j_2<T> {

    /** Its task. */
    public final i_2<T> a = new i_2<>();

    /** setResult */
    public void b(T result) {
        a.complete(result);
    }
}
