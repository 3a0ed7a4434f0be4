package o0;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

@TargetApi(21)
public final class b implements a_2 {
    public AudioAttributes a;
    public int b = -1;
    public b() {
    }

    /**
     * Equality and hash both delegate to a, so a must be set before either is called. The field b
     * takes no part in either.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b)) {
            return false;
        } else {
            b that = (b)other;
            return this.a.equals(that.a);
        }
    }

    @Override
    public int hashCode() {
        return this.a.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new java.lang.StringBuilder("AudioAttributesCompat: audioattributes=");
        stringBuilder.append(this.a);
        return stringBuilder.toString();

    }
}
