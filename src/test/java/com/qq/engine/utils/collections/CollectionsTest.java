/*
 * Checks four engine containers on small inputs. The object pool hands back freed objects newest
 * first and only then allocates. ArrayList keeps insertion order as it grows and rejects an index
 * equal to its size. IntMap replaces the value on a repeated key and returns a removed value only
 * once. VectorHash keeps a replaced key in its position, while removal moves later entries down.
 * Each test builds its own container, so no state is shared between them.
 */
package com.qq.engine.utils.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.qq.engine.utils.pool.ConcOneClassPool;

/**
 * Adding, reading and removing in the engine's collections.
 */
public class CollectionsTest {

	@Test
	public void poolReusesTheLastFreedObjectFirst() {
		// allocate is only reached once no freed object is waiting, as the third get shows by
		// returning an object that is neither of the freed ones.
		ConcOneClassPool<Object> pool = new ConcOneClassPool<Object>() {
			@Override
			protected Object allocate() {
				return new Object();
			}
		};
		Object first = pool.get();
		Object second = pool.get();
		pool.free(first);
		pool.free(second);

		// First was freed, then second, so second comes back first: last in, first out.
		assertSame(second, pool.get());
		assertSame(first, pool.get());
		Object fresh = pool.get();
		assertTrue(fresh != first && fresh != second);
	}

	@Test
	public void arrayListKeepsOrderPastItsFirstCapacity() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < 25; i++) {
			list.addElement(i);
		}

		assertEquals(25, list.size());
		assertEquals(0, list.elementAt(0));
		assertEquals(24, list.elementAt(24));
		list.removeAllElements();
		assertEquals(0, list.size());
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void arrayListRejectsIndexAtSize() {
		ArrayList list = new ArrayList();
		list.addElement("a");
		list.elementAt(1);
	}

	@Test
	public void intMapRemoveReturnsTheValueOnce() {
		IntMap<String> map = new IntMap<String>();
		map.put(7, "a");
		map.put(-7, "b");
		// 7 and -7 are different keys, and the second put of 7 replaces "a", so the map holds two
		// entries.
		map.put(7, "c");

		assertEquals(2, map.size());
		assertEquals("c", map.get(7));
		assertEquals("c", map.remove(7));
		assertNull(map.remove(7));
		assertNull(map.get(7));
		int values = 0;
		// After 7 is removed only the -7 entry is left, so the loop runs once.
		for (IntMap.Entry<String> entry : map) {
			assertEquals("b", entry.getValue());
			values++;
		}
		assertEquals(1, values);
	}

	@Test
	public void vectorHashKeepsPlaceOnReplaceAndShiftsOnRemove() {
		VectorHash vh = new VectorHash(2);
		vh.put("a", 1);
		vh.put("b", 2);
		vh.put("c", 3);
		// Putting "a" again changes its value in place: it stays at index 0 and the size stays 3.
		vh.put("a", 4);

		assertEquals(3, vh.size());
		assertEquals(4, vh.getByIndex(0));
		// remove(0) picks the int overload and removes by index, so "b" moves to index 0;
		// remove("c") below picks the key overload.
		assertEquals(4, vh.remove(0));
		assertFalse(vh.containsKey("a"));
		assertEquals(2, vh.getByIndex(0));
		assertEquals(3, vh.remove("c"));
		assertNull(vh.getByKey("c"));
		assertEquals(1, vh.size());
	}
}
