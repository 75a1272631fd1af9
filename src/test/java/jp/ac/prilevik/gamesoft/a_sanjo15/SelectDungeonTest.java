/*
 * Drives SceneSelectDungeon through taps at screen coordinates and checks the shared SceneBase
 * fields. The tests cover equipping weapons, buying a slot, switching dungeons, paying to enter a
 * room, and reopening the scene. open gives each listed slot a metal-0 weapon, starts the menu and
 * taps its dungeon button. volume reads the audio object's private BGM level, so music fades can
 * be checked.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SelectDungeonTest extends GameTest {

	/** Slots _slots hold a metal 0 weapon, then the game goes from the title to dungeon select. */
	SceneSelectDungeon open(int... _slots) {
		for (int i : _slots) {
			MenuTest.own(i, 0);
		}
		startMenu();
		// The same point (590, 910) also hits the select scene's own button once it is open.
		tap(590, 910);
		return await(SceneSelectDungeon.class);
	}

	float volume() {
		// Reads the private BGMvolume field by reflection.
		return GameTest.<Float>get(SceneBase.Audio, "BGMvolume");
	}

	@Test
	public void tappingAnOwnedWeaponEquipsIt() {
		open(0, 1);
		// Weapon slots sit on y 265 at x 106, 317 and 528 for slots 0, 1 and 2.
		tap(317, 265);
		assertEquals(1, SceneBase.wepSelect);
		tap(106, 265);
		assertEquals(0, SceneBase.wepSelect);
	}

	@Test
	public void aSlotIsBoughtOnlyWithTheMoney() {
		SceneBase.carryMoney = 2000;
		SceneSelectDungeon select = open(0);
		tap(528, 265);
		ObjectDialog ask = get(select, "mDecide");
		// Ten frames let the dialog's choices arrive before one is tapped.
		step(10);
		// Accepting on slot 2 must leave it unowned; declining then returns the scene to ENABLE.
		tap(ask.mChoices[0].mPosX, ask.mChoices[0].mPosY);
		assertEquals(0, SceneBase.wepFlag[2]);
		tap(ask.mChoices[1]);
		assertEquals(SceneBase.ENABLE, select.mFlag);
		tap(317, 265);
		tap(GameTest.<ObjectDialog>get(select, "mDecide").mChoices[0]);
		assertEquals(2, SceneBase.wepFlag[1]);
		// Buying slot 1 costs 500 (2000 down to 1500) and sets its flag to 2.
		assertEquals(1500, SceneBase.carryMoney);
		assertEquals(0, SceneBase.wepFlag[2]);
	}

	@Test
	public void arrowsAndFlingsSwitchDungeonsAndOnlyAffordableRoomsOpen() {
		SceneBase.dungeonRoom[0][0] = SceneBase.dungeonRoom[1][0] = true;
		SceneSelectDungeon select = open(0);
		// The arrow at (590, 380) moves from dungeon 0 to dungeon 1.
		tap(590, 380);
		assertEquals(1, SceneBase.dungeonSelect);
		ObjectDialog rooms = get(select, "mSelect");
		assertEquals(1, rooms.mChoices.length);
		step(25);
		tap(rooms.mChoices[0].mPosX, rooms.mChoices[0].mPosY);
		// Tapping the only room leaves the scene in ENABLE instead of entering it.
		assertEquals(SceneBase.ENABLE, select.mFlag);
		// A fling from x 200 to x 500 at y 380 goes back to dungeon 0, whose list then has two
		// choices.
		fling(200, 500, 380);
		assertEquals(0, SceneBase.dungeonSelect);
		assertEquals(2, GameTest.<ObjectDialog>get(select, "mSelect").mChoices.length);
	}

	@Test
	public void enteringARoomPaysAndFadesTheMusicIntoTheDungeon() {
		SceneBase.dungeonRoom[0][0] = SceneBase.dungeonRoom[1][0] = true;
		SceneBase.dungeonSelect = 1;
		SceneBase.carryMoney = 80;
		SceneBase.requestFlag = 2;
		SceneSelectDungeon select = open(0);
		tap(GameTest.<ObjectDialog>get(select, "mSelect").mChoices[0]);
		// Entering costs 50, so 80 becomes 30.
		assertEquals(30, SceneBase.carryMoney);
		assertEquals(0, SceneBase.roomSelect);
		step(5);
		// After five frames the music is fading below 0.8. Once SceneDungeon is up, the volume is
		// back at 1 and requestFlag is reset to 0.
		assertTrue(volume() < 0.8f);
		for (int i = 0; i < 30 && !(scene() instanceof SceneDungeon); i++) step(1);
		assertTrue(scene() instanceof SceneDungeon);
		assertEquals(0, SceneBase.requestFlag);
		assertEquals(1f, volume(), 0);
	}

	@Test
	public void reopeningThroughItsOwnButtonKeepsTheMusic() {
		SceneSelectDungeon select = open(0);
		tap(590, 910);
		step(5);
		assertEquals(1f, volume(), 0);
		// The button builds a new scene instance, and the volume stays at 1 the whole time.
		assertNotSame(select, await(SceneSelectDungeon.class));
		assertEquals(1f, volume(), 0);
	}
}
