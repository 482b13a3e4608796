/*
 * Copies a collection's elements into an Object array. The array is either a new one or one the
 * caller supplies. Both methods use collection.size only as the starting capacity and then follow
 * the iterator: fewer elements than the size means the result is trimmed, and more means the array
 * grows by about half each time. Empty input returns the shared empty array, so nothing new is
 * allocated.
 */
package app.support

import java.util.Arrays

/**
 * 提供将Collection转为数组
 */
object CollectionArrays {
    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun collectionToArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_ARRAY
        }
        val iterator = collection.iterator()
        // The size can be nonzero while the iterator is already exhausted, for example when the
        // collection changes between the two calls.
        if (!iterator.hasNext()) {
            return EMPTY_ARRAY
        }
        var i = 0
        var r = arrayOfNulls<Any>(size)
        while (true) {
            r[i++] = iterator.next()
            if (i >= r.size) {
                if (!iterator.hasNext()) {
                    return r // done
                }
                // grow by about half
                var newSize = i * 3 + 1 ushr 1
                // The infix ushr binds looser than the arithmetic, so this is (i * 3 + 1) ushr 1,
                // and an overflowed product is halved as unsigned. If that still gives no growth,
                // the size is capped at Int.MAX_VALUE - 2. If i is already there, OutOfMemoryError
                // is thrown.
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw java.lang.OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                // For example, after 10 elements the array grows to (31) ushr 1 = 15 slots.
                r = Arrays.copyOf(r, newSize)
            } else if (!iterator.hasNext()) {
                return Arrays.copyOf(r, i) // trim to size
            }
        }
    }

    @JvmStatic
    fun collectionToTypedArray(collection: Collection<*>, arr: Array<Any?>): Array<Any?> {
        var array = arr
        val size = collection.size
        if (size == 0) {
            // With empty input, slot 0 of a non-empty given array is set to null, so a reader that
            // stops at the first null sees no elements.
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        var i = 0
        // a new array keeps the component type of the given one
        @Suppress("UNCHECKED_CAST")
        var r = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        while (true) {
            r[i++] = iterator.next()
            if (i >= r.size) {
                if (!iterator.hasNext()) {
                    return r // done
                }
                // grow by about half
                var newSize = i * 3 + 1 ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw java.lang.OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                r = Arrays.copyOf(r, newSize)
            } else if (!iterator.hasNext()) {
                // Only a caller array that still has room gets the null after the last element. If
                // it was filled exactly, the loop returned at the size check without one.
                return if (r === array) { // collection fit into the given array
                    array[i] = null // null after the last element
                    array
                } else {
                    Arrays.copyOf(r, i) // trim to size
                }
            }
        }
    }
}
