/*
 * Plays the forge scene. The forge helper waits for SceneCompose, taps a metal button and, when
 * _mat >= 0, a material button, then taps the forge spot at (400, 905) and the centre of the
 * screen to leave. The tests reach the forge from the menu bar at (50, 910) or from an accepted
 * shop request. They then check the weapon slot, the forged stats and the items used up.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForgeTest extends GameTest {

	/** In the forge: metal _metal (and material _mat if >= 0), forge, then leave with a tap. */
	static void forge(GameTest _t, int _metal, int _mat) {
		SceneCompose forge = _t.await(SceneCompose.class);
		_t.tap(GameTest.<ObjectButton[]>get(forge, "listMetal")[_metal]);
		if (_mat >= 0) _t.tap(GameTest.<ObjectButton[]>get(forge, "listMat")[_mat]);
		_t.tap(400, 905);
		_t.tap(320, 480);
	}

	@Test
	public void newGameForgesFromTheBaseMetalAndUnlocksTheDungeon() {
		startMenu();
		tap(50, 910);
		forge(this, 0, -1);
		// The weapon flag is 3 after a menu forge and 2 after a request forge. The new weapon
		// records metal 0 in mMat.
		assertEquals(3, SceneBase.wepFlag[0]);
		assertEquals(0, SceneBase.wepSt[0].mMat);
		assertTrue(SceneBase.tutorialFlag[0]);
		assertEquals(SceneBase.RESULT_WEAPON, SceneBase.resultList.get(0).mLife);
		SceneMenu menu = await(SceneMenu.class);
		assertNotNull(get(menu, "mWeapon"));
		// The frames and the tap at (320, 420) get past what the menu shows after forging, so the
		// bar tap at (590, 910) reaches dungeon select.
		step(20);
		tap(320, 420);
		step(10);
		tap(590, 910);
		await(SceneSelectDungeon.class);
	}

	@Test
	public void aHeldMetalAndMaterialAreUsedAndAddUp() {
		SceneBase.carryMetal[3] = 2;
		SceneBase.carryMat[1] = 1;
		startMenu();
		tap(50, 910);
		LoadAssets load = scene().asloader;
		forge(this, 3, 1);
		StatesItem metal = load.loadItem("Data/Metal/Metal3.txt");
		StatesItem mat = load.loadItem("Data/Material/Material1.txt");
		StatesWeapon w = SceneBase.wepSt[0];
		assertEquals(3, w.mMat);
		// Each stat is the metal's value plus the material's value, for example attack = Metal3
		// attack + Material1 attack. maxLife then equals the summed life.
		assertEquals(metal.st.mAtk + mat.st.mAtk, w.itm.st.mAtk);
		assertEquals(metal.st.mLife + mat.st.mLife, w.itm.st.mLife);
		assertEquals(metal.st.mSpeed + mat.st.mSpeed, w.itm.st.mSpeed);
		assertEquals(w.itm.st.mLife, w.maxLife);
		// One of each is used: the metal count goes from 2 to 1 and the material count from 1 to
		// 0.
		assertEquals(1, SceneBase.carryMetal[3]);
		assertEquals(0, SceneBase.carryMat[1]);
	}

	@Test
	public void anAcceptedRequestIsForgedAndJudgedInTheShop() {
		// Tutorials 0 to 2 are marked done, so the shop button at (480, 910) opens.
		SceneBase.tutorialFlag[0] = SceneBase.tutorialFlag[1] = SceneBase.tutorialFlag[2] = true;
		startMenu();
		tap(480, 910);
		SceneShop shop = await(SceneShop.class);
		tap(get(shop, "mButton_List_Q"));
		step(25);
		tap(GameTest.<ObjectDialog>get(shop, "mListQuest").mChoices[0]);
		step(25);
		tap(GameTest.<ObjectDialog>get(shop, "mSelect").mChoices[0]);
		SceneCompose forge = await(SceneCompose.class);
		// A forge reached from a request has no back button.
		assertEquals(null, get(forge, "mBack"));
		forge(this, 0, -1);
		assertEquals(2, SceneBase.wepFlag[0]);
		// Steps at most 400 frames, until the accepted request is judged and its flag drops.
		for (int i = 0; i < 400 && SceneBase.actQuest.mFlag; i++) step(1);
		assertTrue(scene() instanceof SceneShop);
		assertFalse(SceneBase.actQuest.mFlag);
		assertTrue(SceneBase.tutorialFlag[3]);
		assertEquals(1, SceneBase.resQuest);
		step(30);
		// The 300 coins arrive only after the count-up frames.
		assertEquals(300, SceneBase.carryMoney);
	}
}
