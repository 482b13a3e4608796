/*
 * Pins that both array conversions trust the iterator, not size(). Results hold exactly what
 * iteration yields, empty iteration returns the shared EMPTY_ARRAY, and a large enough given array
 * is filled in place.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

public class CollectionArraysTest {
    /** A collection whose size() is only a hint of what its iterator yields. */
    private static AbstractCollection<Object> sized(int size, Object... items) {
        return new AbstractCollection<Object>() {
            @Override public Iterator<Object> iterator() { return Arrays.asList(items).iterator(); }
            @Override public int size() { return size; }
        };
    }

    @Test
    public void followsTheIteratorWhateverTheSize() {
        assertSame(CollectionArrays.EMPTY_ARRAY, CollectionArrays.collectionToArray(Collections.emptyList()));
        // size() claims 3 but nothing is yielded, so the shared empty array still comes back.
        assertSame(CollectionArrays.EMPTY_ARRAY, CollectionArrays.collectionToArray(sized(3)));
        assertArrayEquals(new Object[] {"a", "b"}, CollectionArrays.collectionToArray(sized(5, "a", "b")));
        // The result grows past the size hint of 2 to hold all five items.
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, CollectionArrays.collectionToArray(sized(2, 1, 2, 3, 4, 5)));

        String[] given = {"x", "y", "z"};
        assertSame(given, CollectionArrays.collectionToTypedArray(sized(2, "a"), given));
        // Only "a" is written, the slot after it becomes null, and "z" keeps its value.
        assertArrayEquals(new String[] {"a", null, "z"}, given);
        Object[] grown = CollectionArrays.collectionToTypedArray(sized(1, "a", "b"), new String[0]);
        assertArrayEquals(new String[] {"a", "b"}, grown);
        // A too-small String[] leads to a new array of the same runtime type, with length 2.
        assertSame(String[].class, grown.getClass());
    }
}
