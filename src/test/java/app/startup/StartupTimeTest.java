/*
 * Checks that StartupTime and Firebase's StartupTime built from the same three values are equal in
 * both directions and share a hash code. Changing the last value must break equality.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StartupTimeTest {
    @Test
    public void equalsAnyStartupTimeWithTheSameValues() {
        com.google.firebase.StartupTime firebase = com.google.firebase.StartupTime.create(1L << 32 | 5, 6L, 7L);
        StartupTime time = new StartupTime(1L << 32 | 5, 6L, 7L);
        assertEquals(time, firebase);
        assertEquals(firebase, time);
        assertEquals(firebase.hashCode(), time.hashCode());
        assertNotEquals(time, new StartupTime(1L << 32 | 5, 6L, 8L));
    }
}
