/*
 * Plays looping background music through a MediaPlayer and short effects through a SoundPool, both
 * loaded from the app's assets, and scales every volume by a shared volumeRate. The constructor
 * grabs the AssetManager and builds the pool. loadSoundList fills soundId so that sound() can play
 * an effect by its SE_ index. loadBGM builds and prepares a fresh player that startBGM, stopBGM,
 * changeBGMVolume and BGMVolumeRate then act on, so one of them must not run before a player
 * exists. volumeRate is a float that starts at 0, so everything is silent until getVolumeRate sets
 * it.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;

import java.io.IOException;

/**
 *
 * サウンドを制御する
 *
 */

public class AudioControl extends View {

	//再生SE定数・管理クラス
	//サウンドの種類
	static final char SE_OK=0,
		SE_METAL=1,SE_BUTTON=2,SE_CANCEL=3,SE_HIT=4,SE_CRITICAL=5,SE_COMPOSE=6,SE_WEAPON=7,SE_HEAL=8,SE_TITLE=9,
		SE_LVUP=10,SE_GET=11,SE_UNLOCK=12,SE_REWARD=13,SE_COIN=14,SE_ALERT=15,SE_MONEY=16,SE_BOSS=17,SE_BOMB=18,
		SE_FIRE=19,SE_RAY=20,SE_JUDGE=21,SE_SUCCESS=22,SE_FAIL=23,SE_CATCH=24,SE_BRESS=25;
	/**
	 * Sizes soundId and is one more than the highest SE_ constant (SE_BRESS = 25), so adding an
	 * effect means raising this value too.
	 */
	static final char MAX_SOUND=26;

	//再生
	private MediaPlayer audioPlayer=null;
	private SoundPool soundPool = null;
	/**
	 * Holds the ids returned by SoundPool.load, indexed by the SE_ constants; each entry stays 0
	 * until loadSoundList stores it.
	 */
	private int[] soundId;

	//assetsを読み込む
	static AssetManager assetManager=null;

	//音量
	private float volumeRate;
	/**
	 * Per-track level in the range 0 to 1; the player actually gets BGMvolume * volumeRate.
	 */
	private float BGMvolume;
	/**
	 * Baseline volumeRate captured by checkVolumeMode on its first call.
	 */
	private float beginVolume;
	/**
	 * 0 means no baseline yet, 1 means the baseline is stored, and 2 means volumeRate has since
	 * moved by at least 0.01.
	 */
	public char volumeMode;

    /**
     * コンストラクタ
     */
	AudioControl(Context context){
		super(context);
		assetManager=context.getAssets();
		// Up to 20 effects can sound at once on the music stream, so they follow the same device
		// volume as the BGM.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		soundId=new int[MAX_SOUND];

	}


	/**
	 * 音楽再生準備
	 * Mediaplayerクラスのインスタンス化
	 */
	public void startUpAudioPlayer(){
		audioPlayer = new MediaPlayer();
		this.volumeMode=0;
	}

	/**
	 * BGM読み込み
	 * @param _file 読み込むファイル名
	 * */
	public void loadBGM(String _file){
		audioPlayer = new MediaPlayer();
		AssetFileDescriptor fd=null;
		try {
			// loadBGM("Title") opens Audio/BGM/Title.ogg; openFd only works on assets stored
			// uncompressed in the package.
			fd = assetManager.openFd("Audio/BGM/" + _file + ".ogg");
			audioPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			audioPlayer.setLooping(true);
			// prepare() is synchronous, so startBGM can start playback as soon as this returns.
			audioPlayer.prepare();
			// Each load resets the track level to full, so an earlier changeBGMVolume does not
			// carry over to the next track.
			BGMvolume=1.0f;
			audioPlayer.setVolume(BGMvolume*volumeRate, BGMvolume*volumeRate);
		}catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The player keeps its own copy of the descriptor once setDataSource returns.
			try {
				if (fd != null) fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * 音楽停止
     * @param _flag BGMの完全停止か一時停止か
     * */
	public void stopBGM(boolean _flag){
		// true pauses, releases and nulls the player, so a new loadBGM is needed before any other
		// BGM call; false only pauses, and startBGM resumes from the same position.
		if(_flag){
			if(audioPlayer != null){
				audioPlayer.pause();
				audioPlayer.release();
				audioPlayer = null;
			}
		}else{
			// Needs a live player; after stopBGM(true) this dereferences null.
			audioPlayer.pause();
		}
	}

	/**
	 * 音楽再生
	 * */
	public void startBGM(){
		// Starts or resumes the player from the last loadBGM; it must exist.
		audioPlayer.start();
	}

	/**
	 * BGM音量設定
	 * @param _vol 音量
	 * */
	public void changeBGMVolume(float _vol){
		// The effective level is _vol * volumeRate, for example 0.5 * 0.8 = 0.4 on both channels.
		BGMvolume=_vol;
		audioPlayer.setVolume(BGMvolume * volumeRate, BGMvolume * volumeRate);
	}

	//音量修正
	public void BGMVolumeRate(){
		// Reapplies the level after volumeRate changes through getVolumeRate or muteVolume,
		// because the player does not pick up the new rate by itself.
		audioPlayer.setVolume(BGMvolume*volumeRate, BGMvolume*volumeRate);
	}

	/**
	 * SE読み込み
	 * */
	public void loadSoundList() {
		// One descriptor variable is reused for every file; an IOException stops the whole
		// sequence, so every effect after the failing one keeps id 0.
		AssetFileDescriptor fd=null;
		try {
			fd = assetManager.openFd("Audio/Sound/Ok.mp3");
			// The cast to char keeps only the low 16 bits of the returned id before it is stored.
			soundId[SE_OK] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/IronBash.mp3");
			soundId[SE_METAL] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Button.mp3");
			soundId[SE_BUTTON] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Cancel.mp3");
			soundId[SE_CANCEL] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Hit.mp3");
			soundId[SE_HIT] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Critical.mp3");
			soundId[SE_CRITICAL] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Compose.mp3");
			soundId[SE_COMPOSE] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Weapon.mp3");
			soundId[SE_WEAPON] = (char)soundPool.load(fd, 1);
			// Heal and ItemGet are WAV files; all the others here are MP3.
			fd = assetManager.openFd("Audio/Sound/Heal.wav");
			soundId[SE_HEAL] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/TitleIron.mp3");
			soundId[SE_TITLE] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/LvUp.mp3");
			soundId[SE_LVUP] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/ItemGet.wav");
			soundId[SE_GET] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Unlock.mp3");
			soundId[SE_UNLOCK] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Reward.mp3");
			soundId[SE_REWARD] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Coin.mp3");
			soundId[SE_COIN] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Alert.mp3");
			soundId[SE_ALERT] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Money.mp3");
			soundId[SE_MONEY] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/BossEntry.mp3");
			soundId[SE_BOSS] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Bomb.mp3");
			soundId[SE_BOMB] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Fire.mp3");
			soundId[SE_FIRE] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Ray.mp3");
			soundId[SE_RAY] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Judge.mp3");
			soundId[SE_JUDGE] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Success.mp3");
			soundId[SE_SUCCESS] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Fail.mp3");
			soundId[SE_FAIL] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Catch.mp3");
			soundId[SE_CATCH] = (char)soundPool.load(fd, 1);
			fd = assetManager.openFd("Audio/Sound/Bress.mp3");
			soundId[SE_BRESS] = (char)soundPool.load(fd, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * サウンド再生
	 * */
	public void sound(int _index,float _vol,float _spd){
		// Priority 0 and loop 0, so the effect plays once; _spd is the playback rate, which
		// SoundPool accepts from 0.5 to 2.0. _index must be an SE_ constant below MAX_SOUND.
		soundPool.play(soundId[_index],_vol*volumeRate,_vol*volumeRate,0,0,_spd);
	}

	//消音
	public void muteVolume(){
		// Only affects later sound() calls, and the BGM once BGMVolumeRate or changeBGMVolume
		// reapplies the rate.
		volumeRate=0.0f;
	}

	//端末の現在音量から音量比率を取得
	public void getVolumeRate(){
		float nowVolume = MainActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = MainActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Worked example: music stream at step 6 of 15 gives 0.4.
		volumeRate=nowVolume/maxVolume;
	}


	public void setBeginVolume(float _vol){
		beginVolume=_vol;
	}
    /**
     * 音量をチェック
     *
     * */
	public void checkVolumeMode(){
		// The first call records the current rate as the baseline and moves to mode 1.
		if(volumeMode==0){
			this.setBeginVolume(volumeRate);
			volumeMode=1;
		}
		// Once the rate drifts by 0.01 or more, mode 2 sticks; only startUpAudioPlayer sets the
		// mode back to 0.
		if(Math.abs(volumeRate-beginVolume)>=0.01f){
			volumeMode=2;
		}
	}

}
