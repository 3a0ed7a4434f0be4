package androidx.media;

/**
 * Implemented by AudioAttributesImplApi21.
 */
public interface AudioAttributesImpl {

}
