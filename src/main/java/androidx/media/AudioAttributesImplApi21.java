/*
 * Wraps a platform AudioAttributes for API 21 and later behind the AudioAttributesImpl type;
 * callers fill the public fields directly after using the empty constructor.
 */
package androidx.media;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

@TargetApi(21)
public final class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public AudioAttributes audioAttributes;
    /**
     * Stays -1 until a caller assigns a stream type.
     */
    public int legacyStreamType = -1;
    public AudioAttributesImplApi21() {
    }

    /**
     * Equality and hash both delegate to audioAttributes, so it must be set before either is
     * called. The field legacyStreamType takes no part in either.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AudioAttributesImplApi21)) {
            return false;
        } else {
            AudioAttributesImplApi21 that = (AudioAttributesImplApi21)other;
            return this.audioAttributes.equals(that.audioAttributes);
        }
    }

    @Override
    public int hashCode() {
        return this.audioAttributes.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("AudioAttributesCompat: audioattributes=");
        // An unset audioAttributes appends as "null" here, while equals and hashCode throw on it.
        stringBuilder.append(this.audioAttributes);
        return stringBuilder.toString();

    }
}
