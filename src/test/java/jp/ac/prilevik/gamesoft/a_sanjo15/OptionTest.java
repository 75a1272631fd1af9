/*
 * Tests the options sheet. atStart waits for the title to enable and taps its centre. openOptions
 * taps (70, 30) and reads the scene's mOption buttons. Link taps are checked through opened, which
 * runs GameRun.gameUpdate by reflection and reads the next activity Robolectric recorded as
 * started. A tap that opens nothing makes opened return null.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;

public class OptionTest extends GameTest {

	SceneBase atStart() {
		SceneBase title = scene();
		for (int i = 0; i < 100 && title.mFlag != SceneBase.ENABLE; i++) {
			step(1);
		}
		tap(320, 480);
		return title;
	}

	/** The option button, then waits for the sheet's buttons. */
	ObjectButton[] openOptions(SceneBase _scene) {
		tap(70, 30);
		ObjectButton[] option = (ObjectButton[]) get(_scene, "mOption");
		step(6);
		return option;
	}

	/** GameRun.gameUpdate, as the game thread runs it once the surface is laid out. */
	void gameUpdate() throws Exception {
		java.lang.reflect.Field rect = GameRun.class.getDeclaredField("gBufferRect");
		rect.setAccessible(true);
		// gBufferRect is given the buffer's own size, as layout would set it before gameUpdate
		// runs.
		rect.set(game, new Rect(GameRun.gBuffer));
		java.lang.reflect.Method update = GameRun.class.getDeclaredMethod("gameUpdate");
		update.setAccessible(true);
		update.invoke(game);
	}

	String opened() throws Exception {
		gameUpdate();
		// Returns the data of the next ACTION_VIEW intent, or null if gameUpdate started nothing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void graphicsToggleFlipsTheDrawModeAndBackReturns() {
		SceneBase title = atStart();
		ObjectButton[] option = openOptions(title);
		assertEquals(SceneBase.OPTION_FLAG, title.mFlag);
		tap(option[1]);
		assertFalse(GameRun.drawHighMode);
		// The toggle's source rectangle moves by one button width while high drawing mode is off,
		// and back to 0 when it is on.
		assertEquals(option[1].width, option[1].mSrc.left);
		tap(option[1]);
		assertTrue(GameRun.drawHighMode);
		assertEquals(0, option[1].mSrc.left);
		tap(option[2]);
		// The back button returns the title from OPTION_FLAG to state 10.
		assertEquals(10, title.mFlag);
	}

	@Test
	public void resetAsksAndOnlyYesClearsProgress() {
		SceneBase.carryMoney = 500;
		SceneBase.carryMetal[3] = 2;
		atStart();
		tap(320, 780);
		SceneMenu menu = await(SceneMenu.class);
		ObjectButton[] option = openOptions(menu);
		tap(option[0]);
		ObjectDialog dialog = (ObjectDialog) get(menu, "mOptionDecide");
		// Choice 1 is no and keeps the money and metal. Choice 0 is yes: it clears the progress
		// and returns to SceneTitle.
		tap(dialog.mChoices[1]);
		assertEquals(SceneBase.OPTION_FLAG, menu.mFlag);
		assertEquals(500, SceneBase.carryMoney);
		assertEquals(2, SceneBase.carryMetal[3]);
		tap(option[0]);
		tap(((ObjectDialog) get(menu, "mOptionDecide")).mChoices[0]);
		assertEquals(0, SceneBase.carryMoney);
		assertEquals(0, SceneBase.carryMetal[3]);
		assertFalse(SceneBase.tutorialFlag[5]);
		await(SceneTitle.class);
	}

	@Test
	public void linksOpenTheirLineOfUrlTxt() throws Exception {
		String[] url = ObjectBase.asloader.loadSentence("Data/Link/URL.txt");
		SceneBase title = atStart();
		tap(530, 930);
		assertEquals(url[3], opened());
		ObjectButton[] option = openOptions(title);
		tap(option[3]);
		assertEquals(url[1], opened());
		tap(option[8]);
		assertEquals(url[6], opened());
		// link 2 is shown disabled
		tap(option[5].mPosX, option[5].mPosY);
		assertNull(opened());
		assertSame(title, scene());
	}
}
