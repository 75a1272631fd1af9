/*
 * Tests the main menu. own puts a weapon made by GameTest.weapon into a slot and marks the slot
 * with flag 3. card queues a RESULT_LUCKY card carrying a reward code in SceneBase.resultList
 * before startMenu. The menu pays the cards one per tap on its result window before its talk
 * window starts. The other tests cover talk pages, browsing weapons and which bar buttons open
 * scenes.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTest {

	static void own(int _slot, int _metal) {
		SceneBase.wepSt[_slot] = weapon(_metal);
		SceneBase.wepFlag[_slot] = 3;
	}

	static void card(int _code) {
		States s = new States();
		// Worked codes: -50 pays 50 coins, 100 + i gives metal i, 1000 + i gives material i, and
		// 5, 10, 11, 20, 21 and 30 add to plusHp, plusAt and plusSp.
		s.setStates(SceneBase.RESULT_LUCKY, 1, _code);
		SceneBase.resultList.add(s);
	}

	void payCard(SceneMenu _menu) {
		tap(((ObjectResult) get(_menu, "mResult")).mWindow);
	}

	ObjectButton talk(SceneMenu _menu) {
		return (ObjectButton) get(_menu, "mTalk");
	}

	/** Taps the talk window through its pages until it closes. */
	void readTalk(SceneMenu _menu) {
		// mFlag 50 means the talk window is closed. The loop gives up after 10 taps.
		for (int i = 0; i < 10 && talk(_menu).mFlag != 50; i++) {
			tap(talk(_menu));
		}
		step(2);
	}

	@Test
	public void talkPagesCloseIntoTheTutorialPointer() {
		SceneMenu menu = startMenu();
		tap(talk(menu));
		// The first tap turns to page 1. The tutorial pointer only appears once the window closes.
		assertEquals(1, (int) get(menu, "mTalkCnt"));
		assertNull(get(menu, "mPoint"));
		tap(talk(menu));
		assertEquals(50, talk(menu).mFlag);
		assertEquals(SceneBase.ENABLE, menu.mFlag);
		ObjectPointing point = (ObjectPointing) get(menu, "mPoint");
		assertEquals(60, point.mPosX, 0);
	}

	@Test
	public void resultCardsArePaidOneByOneBeforeTheTalk() {
		card(-50);
		card(1005);
		SceneMenu menu = startMenu();
		payCard(menu);
		assertEquals(50, SceneBase.carryMoney);
		assertEquals(1, SceneBase.resultList.size());
		// The talk window stays at frame 0 while a card is still unpaid.
		assertEquals(0, talk(menu).mFrame);
		payCard(menu);
		assertEquals(1, SceneBase.carryMat[5]);
		assertTrue(SceneBase.resultList.isEmpty());
		step(6);
		assertTrue(talk(menu).mFrame > 0);
	}

	@Test
	public void rewardCodes() {
		SceneBase.carryMetal[1] = 20;
		int[] codes = {-7, 5, 10, 11, 20, 21, 30, 100, 101, 114, 1000, 1044};
		for (int c : codes) {
			card(c);
		}
		SceneMenu menu = startMenu();
		for (int i = 0; i < codes.length; i++) {
			payCard(menu);
		}
		assertEquals(7, SceneBase.carryMoney);
		assertEquals(15, SceneBase.plusHp);
		assertEquals(11, SceneBase.plusAt);
		assertEquals(11, SceneBase.plusSp);
		assertEquals(1, SceneBase.carryMetal[0]);
		// Code 101 did not raise metal 1, which was already at 20.
		assertEquals(20, SceneBase.carryMetal[1]);
		assertEquals(1, SceneBase.carryMetal[14]);
		assertEquals(1, SceneBase.carryMat[0]);
		assertEquals(1, SceneBase.carryMat[44]);
		// the 12th card brings an achievement card
		assertEquals(1, SceneBase.resultList.size());
		assertEquals(SceneBase.RESULT_NUMBER, SceneBase.resultList.get(0).mLife);
	}

	@Test
	public void browsingOwnedWeaponsSkipsEmptySlotsAndKeepsTheEquip() {
		own(0, 1);
		own(2, 3);
		SceneMenu menu = startMenu();
		readTalk(menu);
		ObjectButton note = (ObjectButton) get(menu, "mWeaponNote");
		ObjectButton[] arrows = (ObjectButton[]) get(menu, "mSlide");
		// The right arrow skips empty slot 1 and lands on slot 2. It also rebuilds the weapon
		// note.
		tap(arrows[1]);
		assertEquals(2, (int) get(menu, "watchWeapon"));
		assertNotSame(note, get(menu, "mWeaponNote"));
		step(10);
		// A rightward fling goes back to slot 0. The equipped slot wepSelect stays 0 throughout.
		fling(200, 400, 300);
		assertEquals(0, (int) get(menu, "watchWeapon"));
		assertEquals(0, SceneBase.wepSelect);
	}

	@Test
	public void swipingRightFromTheMiddleWeaponGoesBack() {
		own(0, 1);
		own(1, 1);
		own(2, 3);
		SceneMenu menu = startMenu();
		readTalk(menu);
		tap(((ObjectButton[]) get(menu, "mSlide"))[1]);
		assertEquals(1, (int) get(menu, "watchWeapon"));
		step(10);
		fling(200, 400, 300);
		assertEquals(0, (int) get(menu, "watchWeapon"));
	}

	@Test
	public void lockedBarButtonsDoNothingAndForgeOpens() {
		SceneMenu menu = startMenu();
		// Without tutorial flags 1 and 2, the storage, shop and dungeon buttons leave the menu as
		// it is.
		tap(160, 910);
		tap(480, 910);
		tap(590, 910);
		step(20);
		assertSame(menu, scene());
		assertTrue(menu.mFlag >= SceneBase.ENABLE);
		tap(50, 910);
		await(SceneCompose.class);
	}

	@Test
	public void unlockedBarButtonsOpenTheirScenes() {
		SceneBase.tutorialFlag[1] = true;
		SceneBase.tutorialFlag[2] = true;
		SceneBase.flagMetal[2] = true;
		own(0, 1);
		startMenu();
		tap(160, 910);
		await(SceneStorage.class);
		tap(480, 910);
		await(SceneShop.class);
		tap(590, 910);
		await(SceneSelectDungeon.class);
		tap(320, 910);
		await(SceneMenu.class);
	}

	/** After a first run that found nothing, the menu has no talk and still opens. */
	@Test
	public void menuWithoutTalkOpensFromDungeonSelect() {
		SceneBase.tutorialFlag[0] = true;
		SceneBase.tutorialFlag[1] = true;
		own(0, 1);
		startMenu();
		tap(590, 910);
		await(SceneSelectDungeon.class);
		tap(320, 910);
		SceneMenu menu = await(SceneMenu.class);
		// With no talk, mTalk is null, yet the weapon note is still built.
		assertNull(talk(menu));
		assertTrue(get(menu, "mWeaponNote") != null);
	}
}
