/*
 * Steps the title scene through its intro, where mFlag reaches 3 midway and 10 at the end. The
 * tests check that a tap skips the intro, and that START opens SceneMenu with the first tutorial
 * talk. The last test captures the BGM MediaPlayer through Robolectric's create listener and
 * checks that a silent ringer mutes it.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TitleTest extends GameTest {

	@Test
	public void introReachesStartWhichOpensTheMenuWithItsTutorialTalk() {
		SceneBase title = scene();
		stepUntil(() -> title.mFlag == 10);
		// the third word landed before the menu was built
		assertEquals(GameTest.<ObjectButton>get(title, "mLogo").mPosY + 135, GameTest.<ObjectButton>get(title, "mFontSmith").mPosY, 0);
		assertNotNull(get(title, "mPoint"));
		// (320, 780) is the START button once mFlag is 10.
		tap(320, 780);
		SceneMenu menu = await(SceneMenu.class);
		// Opening the menu marks tutorial 5 and loads the Tutorial0 talk.
		assertTrue(SceneBase.tutorialFlag[5]);
		assertArrayEquals(menu.asloader.loadSentence("Data/Talk/Tutorial/Tutorial0.txt"), (String[]) get(menu, "mTalkList"));
		ObjectButton talk = (ObjectButton) get(menu, "mTalk");
		// The talk button is settled when its flag is 0 and its frame count reaches 25.
		stepUntil(() -> talk.mFlag == 0 && talk.mFrame == 25);
	}

	@Test
	public void aTapSkipsTheIntro() {
		SceneBase title = scene();
		stepUntil(() -> title.mFlag == 3);
		step(2);
		// A tap while mFlag is 3 jumps straight to 10; mFontSmith is then never created, but
		// mStart is.
		tap(320, 480);
		assertEquals(10, title.mFlag);
		assertNull(get(title, "mFontSmith"));
		assertNotNull(get(title, "mStart"));
	}

	@Test
	public void aSilentRingerMutesTheMusic() {
		MediaPlayer[] bgm = new MediaPlayer[1];
		// EMULATE makes the shadow copy the platform's handling of calls made in a wrong player
		// state, and the listener keeps the player the game creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			bgm[0] = player;
		});
		// A nonzero music stream volume, so the started player has a positive level.
		MainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		step(40);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bgm[0]).getState());
		assertTrue(shadowOf(bgm[0]).getLeftVolume() > 0);
		// Within ten frames of the silent ringer the left volume must be 0, and it must rise again
		// after the normal ringer.
		MainActivity.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		step(10);
		assertEquals(0f, shadowOf(bgm[0]).getLeftVolume(), 0f);
		MainActivity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		step(10);
		assertTrue(shadowOf(bgm[0]).getLeftVolume() > 0);
	}
}
