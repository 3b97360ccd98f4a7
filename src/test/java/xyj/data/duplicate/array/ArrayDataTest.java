/*
 * Fills slots 0 and 2 of a three-slot DupArray with pass sizes 4 and 5 and leaves slot 1 unset. It
 * checks that calcPassCount sums them to 9, so the empty slot adds nothing.
 */
package xyj.data.duplicate.array;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import xyj.data.duplicate.data.DuplicateData;

/**
 * The difficulty array counts its passes over the size it was made with.
 */
public class ArrayDataTest {

	@Test
	public void passesAreCountedOverEverySlot() {
		DupArray array = new DupArray(3);
		DuplicateData easy = new DuplicateData(0);
		easy.passSize = 4;
		DuplicateData hard = new DuplicateData(0);
		hard.passSize = 5;
		array.setDupData(0, easy);
		array.setDupData(2, hard);
		array.calcPassCount();
		assertEquals(9, array.getPassTotalCount());
	}
}
