/*
 * Tests the item book. count scans a fixed 32 by 22 pixel corner of an icon, x 40 to 71 and y 48
 * to 69, for a colour that marks the held count. One test opens the book from the menu and taps
 * icons. The other calls createItemBook directly, first listing held items only and then all
 * items.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemBookTest extends GameTest {

	/** Whether the count corner of an item icon holds a pixel of _color. */
	static boolean count(ObjectButton _icon, int _color) {
		for (int x = 40; x < 72; x++) {
			for (int y = 48; y < 70; y++) {
				// Colours the tests expect: red for 20 held, yellow for 15, white for 3, and gray
				// for an item that was found but is not held.
				if (_icon.mImg.getPixel(x, y) == _color) return true;
			}
		}
		return false;
	}

	@Test
	public void theBookShowsAFoundMetalAndUnlocksTheShop() {
		SceneBase.tutorialFlag[0] = SceneBase.tutorialFlag[1] = true;
		SceneBase.dungeonRoom[0][0] = true;
		SceneBase.carryMetal[2] = 3;
		startMenu();
		tap(160, 910);
		SceneStorage book = await(SceneStorage.class);
		assertTrue(SceneBase.tutorialFlag[2]);
		ObjectButton[] metal = get(book, "listMetal");
		assertEquals(2, metal[2].mNum);
		// Frame 25 is a fully shown icon, the same threshold GameTest.tap(ObjectBase) waits for.
		assertEquals(25, metal[2].mFrame);
		assertTrue(count(metal[2], Color.WHITE));
		// Metal 3 was never found, so tapping its spot opens no note. Tapping found metal 2 does
		// open one.
		tap(metal[3].mPosX, metal[3].mPosY);
		assertNull(get(book, "mNote"));
		tap(metal[2]);
		assertNotNull(get(book, "mNote"));
		tap(320, 910);
		await(SceneMenu.class);
		tap(480, 910);
		await(SceneShop.class);
	}

	@Test
	public void theListingShowsHeldItemsOrAllWithSilhouettesAndCounts() {
		SceneBase.flagMetal[1] = true;
		SceneBase.carryMetal[4] = 20;
		SceneBase.carryMetal[5] = 15;
		SceneBase.carryMetal[6] = 3;
		SceneBase.carryMat[2] = 1;
		SceneBase.flagMat[7] = true;
		SceneBase s = scene();
		ObjectButton[] metal = new ObjectButton[15], mat = new ObjectButton[45];
		StatesItem[] stMetal = new StatesItem[15], stMat = new StatesItem[45];

		// Held only: the held metals 4, 5 and 6 are packed into slots 0 to 2, so metal[0].mNum is
		// 4, metal[2].mNum is 6 and metal[3] is null. Listing them also sets flagMetal[4]. The
		// stat arrays are filled for all 15 metals and 45 materials.
		s.createItemBook(metal, stMetal, mat, stMat, false, 200);
		assertTrue(SceneBase.flagMetal[4]);
		assertEquals(4, metal[0].mNum);
		assertEquals(6, metal[2].mNum);
		assertNull(metal[3]);
		assertEquals(2, mat[0].mNum);
		assertNull(mat[1]);
		assertNotNull(stMetal[14]);
		assertNotNull(stMat[44]);

		s.createItemBook(metal, stMetal, mat, stMat, true, 200);
		for (int i = 0; i < 15; i++) {
			assertEquals(i, metal[i].mNum);
			// Found items, flagged or held, show at frame 25. Unfound metals show at frame 15 and
			// unfound materials at frame 7.
			assertEquals(i == 1 || i >= 4 && i <= 6 ? 25 : 15, metal[i].mFrame);
		}
		for (int i = 0; i < 45; i++) {
			assertEquals(i == 2 || i == 7 ? 25 : 7, mat[i].mFrame);
		}
		assertTrue(count(metal[4], Color.RED));
		assertTrue(count(metal[5], Color.YELLOW));
		assertTrue(count(metal[6], Color.WHITE));
		assertTrue(count(metal[1], Color.GRAY));
		assertTrue(count(mat[7], Color.GRAY));
		// An unfound item is drawn as a black silhouette at (40, 40). Found metal 1 is not.
		assertEquals(Color.BLACK, metal[0].mImg.getPixel(40, 40));
		assertEquals(Color.BLACK, mat[0].mImg.getPixel(40, 40));
		assertNotEquals(Color.BLACK, metal[1].mImg.getPixel(40, 40));
	}
}
