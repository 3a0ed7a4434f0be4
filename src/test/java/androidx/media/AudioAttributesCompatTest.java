/*
 * Checks that two API 21 audio attribute wrappers compare and hash by their AudioAttributes alone,
 * ignoring the legacy stream type.
 */
package androidx.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.media.AudioAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioAttributesCompatTest {

    /**
     * Builds a wrapper by setting its fields directly, so the usage and the stream type can vary
     * independently.
     */
    static AudioAttributesImplApi21 of(int usage, int field) {
        AudioAttributesImplApi21 compat = new AudioAttributesImplApi21();
        compat.audioAttributes = new AudioAttributes.Builder().setUsage(usage).build();
        compat.legacyStreamType = field;
        return compat;
    }

    @Test
    public void equalByAudioAttributesOnly() {
        // Stream types 1 and 2 differ, yet the wrappers stay equal; a different usage makes them
        // unequal.
        assertEquals(of(AudioAttributes.USAGE_ALARM, 1), of(AudioAttributes.USAGE_ALARM, 2));
        assertEquals(of(AudioAttributes.USAGE_ALARM, 1).hashCode(), of(AudioAttributes.USAGE_ALARM, 2).hashCode());
        assertNotEquals(of(AudioAttributes.USAGE_ALARM, 1), of(AudioAttributes.USAGE_MEDIA, 1));
    }
}
