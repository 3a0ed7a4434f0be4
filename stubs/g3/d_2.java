// Stand-in for the push service's task listener (Play services OnCompleteListener).
package g3;

public interface d_2<T> {

    /** onComplete */
    void c(i_2<T> task);
}
