package o0;

/**
 * Implemented by b.
 */
public interface a_2 {

}
