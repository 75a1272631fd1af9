/*
 * Abstract base for every game screen, together with the static game state and the drawing and
 * rule helpers that all screens share. Each constructed scene adds itself to the shared sceneList,
 * and the static listUpdate, listDraw and listRemove methods then drive every registered scene
 * once per frame. A scene fades in for SCENE_CHANGE_TIME frames by drawing into an off-screen
 * buffer, then calls the subclass init(). Shutting down counts back to zero, calls end() and
 * saves, after which listRemove drops the scene. initStaticField must run before any scene is
 * constructed; clearStaticField puts all progress back to new-game values. The instance helpers
 * build window, weapon, quest and result bitmaps, generate quests, grant achievement rewards and
 * set up the menu and option screens.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

//  画面遷移
//  継承先で前処理、後処理ができる
public abstract class SceneBase {
    // すべての画面で共通して使うものは静的にここで保持
    public static Context sceneContext = null;
    /**
     * Loaded from a font asset in initStaticField and set on fontPaint there.
     */
    public static Typeface typeFace = null;
    /**
     * Every scene constructor calls removeImage on this, so it must exist before the first scene
     * is built.
     */
    public static EffectManager ef;// エフェクト
    public static FontManager fn;// フォント
    /**
     * Synchronized list that each constructor appends to; listRemove drops an entry once its mFlag
     * becomes DISABLE.
     */
    public static List<SceneBase> sceneList;// シーン一覧
    /**
     * Pending achievement entries, appended by goodFortune and the chapter checks. Each States
     * entry stores the category code in mLife, a count or index in mAtk and a reward code in
     * mSpeed; createResultImage decodes all three.
     */
    public static List<States> resultList;// 成果
    public static AudioControl Audio;// 効果音
    /**
     * Shared, mutable paint. The helpers below set its size and colour themselves and leave them
     * changed, so any later user must set both again before drawing.
     */
    public static Paint fontPaint;// フォント
    public static SaveAndLoad dataManager;// セーブロード
    /**
     * Every scene constructor resets this to 1.
     */
    public static char gameSpeed;// ゲーム速度
    /**
     * While set, update reloads the stored end time and back-fills quests every frame. It is
     * cleared on the first such frame unless the running scene reports SHOP.
     */
    public static boolean resumeFlag;// 復帰フラグ
    /**
     * Filled by dataManager.loadTime; resumeRequestKeeper subtracts it from the current minute
     * count to get the minutes spent away.
     */
    public static long endTime;       // エンド時間
    /**
     * Set once by initStaticField; sizes each scene's fade buffer and most layout positions.
     */
    protected static int SCREEN_X;// 画面の大きさ
    protected static int SCREEN_Y;
    // 前後のシーン情報設定値
    final static int SCENE_CHANGE_TIME = 15;
    /**
     * Values of mFlag. sceneControl acts only on START_UP and SHUT_DOWN, and update skips only
     * DISABLE, so other values stored in mFlag (the option codes 99, 100 and 90, or 10) count as a
     * running scene.
     */
    final static char START_UP = 2;
    final static char SHUT_DOWN = 1;
    final static char DISABLE = 0;
    final static char ENABLE = 3;
    // ステータス用設定値
    final static char METAL = 0;    // 金属フラグ用
    final static char MATERIAL = 1; // 素材フラグ用
    final static char MENU = 2;     // メニューフラグ用
    final static char ITEM = 1;     // アイテムフラグ用
    final static char SHOP = 3;     // 場所フラグ用
    final static char DUNGEON = 4;  // 場所フラグ用
    final static char FORGE = 0;    // 場所フラグ用
    /**
     * Array sizes for the inventory. makeFreeQuest draws metal ids 0 to 14 but never 11.
     */
    final static char MAX_METAL = 15;      // 金属最大数
    /**
     * goodFortune caps material rewards at 1044, which is 1000 plus the last index, 44.
     */
    final static char MAX_MATERIAL = 45;    // 素材最大数
    final static char MAX_REQUEST = 4;        // 依頼最大数
    final static char MAX_TUTORIAL = 20;    // チュートリアルフラグ
    final static char MAX_CHARA = 4;        // キャラ
    /**
     * Size of charaFlag; MAX_CHARA is not used in this class.
     */
    final static char LIMIT_MAX_CHARA = 10; // キャラ
    final static char MAX_WEAPON = 3;    // 武器最大数
    final static char MAX_DUNGEON_SEED = 16;  // ダンジョン最大数
    final static char MAX_DUNGEON_ROOM = 8;   // ダンジョン最大部屋数
    final static char MAX_MENU = 5;      //　メニューボタン
    /**
     * createOption fills slots 0 to 2 with fixed buttons, 3 to 9 with MAX_OPTION - 4 = 7 links,
     * and slot 10 with the credits panel. lockChoice is sized MAX_OPTION - 1 = 10.
     */
    final static char MAX_OPTION = 11;      //　オプションボタン
    final static char MAX_BOSS = 100;       // ボスの数
    /**
     * The largest nine-digit value.
     */
    final static int MAX_MONEY = 999999999; // 所持金値
    // オプションボタン設定値
    final static char OPTION_INIT = 0;
    final static char OPTION_GRAPHIC = 1;
    final static char OPTION_BACK = 2;
    final static char OPTION_LINK = 3;
    final static char OPTION_DECIDE = 100;
    final static char OPTION_FLAG = 99;
    // 実績数値
    protected static int advExp;     // 冒険経験値
    /**
     * Raised by getExperience when advExp exceeds advLv * 2; also drives reward sizes in
     * goodFortune.
     */
    protected static int advLv;      // 冒険レベル
    protected static int plusHp;     // プラスステータス
    protected static int plusAt;     // プラスステータス
    protected static int plusSp;     // プラスステータス
    protected static int resQuest;   // 受注数
    protected static int resWeapon;  // 武器数
    protected static int resBreak;   // 破損数
    protected static int resDead;    // 敗北数
    protected static int resKill;    // 討伐数
    protected static int resDamage;
    /**
     * goodFortune(false) increments this and reports it as the entry's mAtk.
     */
    protected static int lucky;      // 運数値
    /**
     * goodFortune(true) reports this as the entry's mAtk under RESULT_NUMBER.
     */
    protected static int resultNum;  // 成果番号
    protected static int resGuard;   // ガード数
    protected static int resCritical;// クリティカル
    protected static int resultMoney;// 獲得金額
    protected static int resDungeon; // 踏破数
    protected static char wepSelect; // 選択中の武器
    protected static int carryMoney; // 所持金
    /**
     * Drives quest level, quest spawn chance, metal chance and the reward multiplier in
     * makeFreeQuest.
     */
    protected static int fame;      // 名声値　依頼ランク(大きいほど上位)
    /**
     * Held count per metal id. flagMetal marks a metal as discovered; checkItemFlag(true) sets the
     * flag once the count is above zero, and only clearStaticField clears it again.
     */
    protected static char[] carryMetal; // 所持金属個数
    protected static boolean[] flagMetal;
    protected static char[] carryMat; // 所持素材個数
    protected static boolean[] flagMat;
    /**
     * drawMenu adds this to the count of active quests and, when it is nonzero, shows "C" on the
     * badge instead of a number.
     */
    protected static char requestFlag;//依頼で使う
    // ダンジョン用
    protected static boolean[][] dungeonRoom;   // 開放済みかの確認
    /**
     * Numeric progress per [dungeon][room]; adventureChapterCheck compares certain cells against
     * thresholds.
     */
    protected static int[][] dungeonComp;       // アイテム開放状況
    protected static int dungeonSelect; // セーブ用　一度戦った事のあるダンジョンの選択
    protected static int roomSelect;    // セーブ用　一度戦った事のがあるダンジョン内の選択
    protected static boolean[] wantedBoss;
    // フラグサポート
    protected static int storyFlag;
    /**
     * Index of the next adventure chapter, tested by cases 0 to 15 of adventureChapterCheck and
     * raised by one for each award; it also indexes ResultAdventure.txt.
     */
    protected static int chapterAdvFlag;// 冒険チャプターの進行
    protected static int chapterWepFlag;// 武器チャプターの進行
    /**
     * After clearStaticField only entries 0 and 5 are true.
     */
    protected static boolean[] lockChoice;  // 鍛冶の変数
    /**
     * Index 1 gates the item menu, index 2 the shop button and index 3 quest back-filling on
     * resume.
     */
    protected static boolean[] tutorialFlag;// チュートリアル
    protected static char[] charaFlag;   // セリフが使える
    /**
     * clearStaticField sets this to 1; a chapter award sets it to 2 (newWepFlag works the same way
     * for weapon chapters).
     */
    protected static char newAdvFlag;
    protected static char newWepFlag;
    protected static StatesWeapon[] wepSt;   // 武器は最大3まで
    protected static States plySt;// プレイヤーのステータス
    /**
     * Value 3 marks a slot whose weapon is drawn on buttons and counts toward unlocking the
     * dungeon. initStaticField lowers 3 to 2 when the weapon's durability is 0 or less; a reset
     * leaves slot 0 at 2 and the others at 0.
     */
    protected static char[] wepFlag;// 武器の状態
    /**
     * MAX_REQUEST quest slots; a slot whose mFlag is false counts as empty and can be refilled.
     */
    protected static StatesRequest[] freeQuest; // 依頼一覧
    /**
     * While its mFlag is set, requestTimeKeeper skips expiring the free quests.
     */
    protected static StatesRequest actQuest;    // 現在の委託
    /**
     * Frames since construction. Volume is polled every 10 frames and quests are handled every
     * 200; drawMenu uses it for the pulsing badge.
     */
    int mFrame;// フレーム数
    /**
     * Exists only during fade-in; startUp recycles it and sets it to null when the scene becomes
     * ENABLE.
     */
    protected Bitmap sceneBuffer = null;
    protected Canvas sceneCanvas = null;
    protected ObjectBack BG = null;
    /**
     * Per-scene loader. end() releases the images it tracks, and drawMenu draws whatever image
     * sits at index 0 of its bmpList as the badge.
     */
    protected LoadAssets asloader = null;
    protected char mFlag;       // 0: 無効 // 1: 終了中 // 2: 開始中 // 3: 動作中
    /**
     * Climbs from 2 to 15 during fade-in and counts down to 0 during shutdown.
     */
    protected int mCount;       // フェードのカウンタ
    /**
     * touchMenu sets this to the index of the tapped button; sceneMenu reads it to pick the next
     * scene.
     */
    protected char mNext;       // 次に飛ぶシーン
    // ステータス文字列設定値
    static final String STR_SYSTEM = "Graphic/System/";
    static final String STR_BUTTON = "Graphic/Button/";
    static final String STR_BACK = "Graphic/Back/";
    // 成果設定値
    final static int RESULT_ADV_CHAP = 70;  // 冒険チャプター
    final static int RESULT_WEP_CHAP = 71;  // 武器チャプター
    final static int RESULT_DUNGEON = 20;   // 踏破率
    final static int RESULT_COMP = 50;      // 踏破数
    final static int RESULT_QUEST = 51;     // 依頼数
    final static int RESULT_WEAPON = 52;    // 武器数
    final static int RESULT_BREAK = 53;     // 武器破損
    final static int RESULT_DEAD = 54;      // 敗北数
    final static int RESULT_KILLER = 55;    // 討伐数
    final static int RESULT_NUMBER = 60;    // 成果数
    final static int RESULT_LUCKY = 99;
    final static int QUESTION_FLAG = 50;

    /**
     * Needs initStaticField to have run first, because it uses sceneList, SCREEN_X/Y, sceneContext
     * and ef. A scene built inside listUpdate is appended past the captured size, so it is first
     * updated on the next frame.
     */
    SceneBase() {
        // シーン情報追加
        sceneList.add(this);
        // シーンバッファとキャンバス
        sceneBuffer = Bitmap.createBitmap(SCREEN_X, SCREEN_Y, Bitmap.Config.ARGB_8888);
        // Fade-in frames draw all objects into this buffer, and draw then blits the buffer with
        // partial alpha.
        sceneCanvas = new Canvas(this.sceneBuffer);
        // ロード・セーブ
        asloader = new LoadAssets(sceneContext);
        // シーンの状態
        mFlag = START_UP;
        // Starts at 2, so the first startUp makes it 3 and the first faded frame is drawn at alpha
        // 51 (17 * 3).
        mCount = ENABLE - 1;// 始まるとフェードイン
        // フレーム
        mFrame = 0;
        // エフェクト
        ef.removeImage();
        // ゲーム速度
        gameSpeed = 1;
    }

    // 処理
    public void update() {
        // シーン状態変更
        sceneControl();

        // sceneControl runs first, so a scene whose shutdown finishes this frame (mFlag now
        // DISABLE) skips frame counting, audio and quest upkeep here.
        if (mFlag != DISABLE) {
            // フレームを進める
            mFrame++;

            //音量処理
            if (mFrame % 10 == 0) {
                // Runs every 10th frame.
                Audio.getVolumeRate();

                // When volumeMode is 1 or less, the system ringer mode is also read, and vibrate
                // or silent mutes the game audio.
                if (Audio.volumeMode <= 1) {
                    Audio.checkVolumeMode();

                    int audioMode = MainActivity.audioManager.getRingerMode();

                    // マナーモードなら消音
                    if (audioMode == AudioManager.RINGER_MODE_VIBRATE || audioMode == AudioManager.RINGER_MODE_SILENT) {
                        Audio.muteVolume();
                    }
                }

                // The BGM volume rate is not applied to a scene that is shutting down.
                if (mFlag != SHUT_DOWN) {
                    // BGM
                    Audio.BGMVolumeRate();
                }
            }

            //  依頼処理
            requestTimeKeeper();
            // Also reloads the stored end time before back-filling. Because the flag stays set
            // while getScene() is SHOP, the reload and back-fill repeat every frame there.
            if (resumeFlag) {
                // ロード
                dataManager.loadTime();
                resumeRequestKeeper();

                // ショップ以外の場合、解除する
                if (getScene() != SceneBase.scene.SHOP) {
                    resumeFlag = false;
                }
            }
        }
    }

    // 描画
    public void draw(Canvas _canvas) {
        // Only START_UP uses the buffer; DISABLE draws nothing, and ENABLE, SHUT_DOWN and any
        // other mFlag value draw straight to the screen.
        if (mFlag == START_UP || mFlag == DISABLE) {
            // フェードインの描画
            if (mFlag == START_UP) {
                // 透明度変更
                Paint paint = new Paint();
                // For example, mCount 10 gives alpha 170; the last faded frame uses mCount 14, or
                // 238, before startUp switches to ENABLE.
                paint.setAlpha(17 * mCount);

                // バッファに描画
                ObjectBase.listDraw(sceneCanvas);

                // 実際の描画
                _canvas.drawBitmap(sceneBuffer, 0, 0, paint);
            }
        } else {
            // 通常の描画
            ObjectBase.listDraw(_canvas);
        }
    }

    /**
     * Runs once, from shutDown. It deletes every object in ObjectBase's list, not only this
     * scene's, then frees this loader's images; subclasses can override it for extra cleanup.
     */
    protected void end() {
        // オブジェクトの全削除
        ObjectBase.listAllDelete();
        // 画像の解放
        asloader.removeListImage();
        // インスタンス置き換え
        BG = null;
    }

    /**
     * Each frame in START_UP adds one to mCount. Starting from 2, the 13th call reaches 15,
     * switches to ENABLE, frees the fade buffer and only then calls the subclass init().
     */
    public void startUp() {
        mCount++;
        if (mCount >= SCENE_CHANGE_TIME) {
            // 状態変更
            mFlag = ENABLE;

            // バッファ破棄
            if (sceneBuffer != null) {
                // Recycling here means a running scene holds no full-screen bitmap. The later
                // deleteImage call then finds null and does nothing.
                sceneBuffer.recycle();
                sceneBuffer = null;
                sceneCanvas = null;
            }

            // 呼び出し
            init();
        }
    }

    /**
     * Counts down from wherever mCount stands, which is 15 after a full fade-in, so shutdown takes
     * 15 frames. At zero it runs end(), then saves all data, and listRemove drops the scene on the
     * same frame.
     */
    public void shutDown() {
        mCount--;
        if (mCount <= 0) {
            // シーンの破棄
            mFlag = DISABLE;

            // 継承先　後処理
            end();

            // 状態
            mFlag = DISABLE;

            // データのセーブ
            dataManager.saveData();
        }
    }

    /**
     * Advances fade-in or shutdown by one step per update call; all other mFlag values leave the
     * scene unchanged here.
     */
    void sceneControl() {
        // フェードでのシーン遷移を行う
        if (mFlag == START_UP) {
            startUp();
        }

        // シーン破棄
        if (mFlag == SHUT_DOWN) {
            shutDown();
        }
    }

    /**
     * Called by listRemove before removal; it releases the fade buffer only if the scene was
     * removed while that buffer still existed.
     */
    public void deleteImage() {
        safeRelease(sceneBuffer);
    }

    public void safeRelease(Bitmap _img) {
        if (_img != null) {
            _img.recycle();// メモリ解放
        }
    }

    /**
     * Stretches a 3 by 3 frame image to _width by _height: corner cells keep one third of the
     * source size, and the middle row and column take up the rest. Example: a 30x30 source into
     * 200x100 gives 10x10 corners, a 180-wide middle column and an 80-high middle row. The middle
     * size is clamped at 0 when the target is smaller than the corners. The source bitmap is
     * recycled, so callers pass a freshly loaded image and must not use it afterward.
     */
    public Bitmap createWindowImage(int _width, int _height, Bitmap _image) {
        Rect src[][] = new Rect[3][3];// 元画像確保
        Rect dst[][] = new Rect[3][3];// 仮想画面確保

        Bitmap note = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(note);

        int winX = 0, winY = 0, winW, winH;

        // 画面分割
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                // The middle row height is whatever the target height leaves after two corner
                // rows.
                winH = _height - _image.getHeight() * 2 / 3;
                winH = Math.max(0, winH);
            } else {
                winH = _image.getHeight() / 3;
            }

            for (int j = 0; j < 3; j++) {
                // 幅における拡大率
                if (j == 1) {
                    winW = _width - _image.getWidth() * 2 / 3;
                    winW = Math.max(0, winW);
                } else {
                    winW = _image.getWidth() / 3;
                }

                // source destination
                src[i][j] = new Rect((_image.getWidth() / 3) * j, (_image.getHeight() / 3) * i, (_image.getWidth() / 3) * (j + 1), (_image.getHeight() / 3) * (i + 1));
                dst[i][j] = new Rect(winX, winY, winX + winW, winY + winH);

                // The destination x advances by each cell's width, then resets to 0 for the next
                // row, while y advances by the row height.
                winX += winW;

                canvas.drawBitmap(_image, src[i][j], dst[i][j], null);
            }

            winY += winH;// 高さ

            winX = 0;// 横は初期化
        }

        // The input image is released here, so it must not be used after this call.
        _image.recycle();

        return note;
    }

    /**
     * Builds a weapon from a metal texture warped by a mesh (the blade) and a handle image. 44
     * vertex floats give 22 points, the 2 x 11 grid that drawBitmapMesh needs for meshWidth 1 and
     * meshHeight 10. handle_point[0] is how far the handle overlaps the blade vertically. The
     * result is scaled by _rate and, when _reverse is set, mirrored horizontally.
     */
    public Bitmap createWeaponImage(StatesWeapon _weaponSt, double _rate, boolean _reverse) {
        Bitmap metal = asloader.loadImage("Graphic/Metal/Metal" + _weaponSt.mMat + ".png");
        Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle" + _weaponSt.mHandle + ".png");
        int[] handle_point = asloader.loadNumbers("Data/Weapon/Handle" + _weaponSt.mHandle + ".txt");

        float[] verts = new float[44];// 武器のポリゴンサイズ
        int left = 0, tempWidth;
        // The canvas is as wide as the wider of blade and handle. When the handle is wider, the
        // blade is centred: blade 40 and handle 60 give tempWidth 60 and a blade shift (left) of
        // 10.
        if (_weaponSt.width > handle.getWidth()) {
            tempWidth = _weaponSt.width;
            left = 0;
        } else {
            tempWidth = handle.getWidth();
            left = (handle.getWidth() - _weaponSt.width) / 2;
        }

        // Even entries are x coordinates and get the centring shift; odd entries are y and are
        // kept as they are.
        for (int i = 0; i < verts.length; i++) {
            if (i % 2 == 0) {
                verts[i] = _weaponSt.verts[i] + left;
            } else {
                verts[i] = _weaponSt.verts[i];
            }
        }

        // 武器1枚の空キャンバスを生成
        Bitmap weaponBase = Bitmap.createBitmap(tempWidth, _weaponSt.height + handle.getHeight() - handle_point[0], Bitmap.Config.ARGB_8888);
        Canvas canvasWep = new Canvas(weaponBase);

        // 描画
        canvasWep.drawBitmapMesh(metal, 1, 10, verts, 0, null, 0, null);
        // The handle is centred horizontally and placed so its top overlaps the blade by
        // handle_point[0].
        canvasWep.drawBitmap(handle, (tempWidth - handle.getWidth()) / 2, _weaponSt.height - handle_point[0], null);
        metal.recycle();
        int handleH = handle.getHeight();
        handle.recycle();

        // リサイズ
        Rect rect = new Rect(0, 0, (int) (tempWidth * _rate), (int) ((_weaponSt.height + handleH - handle_point[0]) * _rate));
        Bitmap weapon;
        if (_reverse) {
            // 描画キャンバス(リサイズ)
            Bitmap wepRev = Bitmap.createBitmap((int) (tempWidth * _rate), (int) ((_weaponSt.height + handleH - handle_point[0]) * _rate), Bitmap.Config.ARGB_8888);
            Canvas canvasReverse = new Canvas(wepRev);
            BitmapDrawable drawableReverse = new BitmapDrawable(getResources(), weaponBase);
            // Giving the drawable these bounds makes it scale weaponBase to the target size as it
            // draws.
            drawableReverse.setBounds(rect);
            drawableReverse.draw(canvasReverse);
            weaponBase.recycle();

            Matrix matrix = new Matrix();
            // A scale of -1 on x only flips the weapon left to right; createBitmap applies the
            // matrix to build the mirrored copy.
            matrix.preScale(-1.0f, 1.0f);// 横のみ反転
            weapon = Bitmap.createBitmap(wepRev, 0, 0, (int) (tempWidth * _rate), (int) ((_weaponSt.height + handleH - handle_point[0]) * _rate), matrix, false);
        } else {
            weapon = Bitmap.createBitmap((int) (tempWidth * _rate), (int) ((_weaponSt.height + handleH - handle_point[0]) * _rate), Bitmap.Config.ARGB_8888);
            Canvas canvasReduse = new Canvas(weapon);
            BitmapDrawable drawableReduse = new BitmapDrawable(getResources(), weaponBase);
            drawableReduse.setBounds(rect);
            drawableReduse.draw(canvasReduse);
            weaponBase.recycle();
        }

        return weapon;
    }

    private Resources getResources() {
        return null;
    }

    /**
     * Draws a button frame and, only when slot _num is usable (wepFlag 3), that weapon at half
     * scale rotated 90 degrees. The weapon is dimmed to alpha 140 when _flag is false; otherwise
     * the button is an empty frame.
     */
    public Bitmap createWeaponButtonImage(int _num, int _wid, int _hei, boolean _flag) {
        Bitmap button = createWindowImage(_wid, _hei, asloader.loadImage("Graphic/System/WindowSelect.png"));

        if (wepFlag[_num] == 3) {
            // 描画キャンバス
            Paint paint = new Paint();
            if (!_flag) {
                paint.setAlpha(140);
            }

            // 武器画像読み込み
            Bitmap wepImg = createWeaponImage(wepSt[_num], 0.5, false);

            // Because of the rotation, the weapon's height spans the button's width, so height is
            // compared with width and width with height, leaving a 6 px margin on each side.
            // Example: a 200x100 button with a 40x180 image gives rateW 188/180 = 1.04 and rateH
            // 88/40 = 2.2, so the rate is 1.04.
            double rateW = (double) (_wid - 12) / wepImg.getHeight();
            double rateH = (double) (_hei - 12) / wepImg.getWidth();
            double rate = Math.min(rateW, rateH);// 最小値を取得

            // 描画
            // 描画キャンバス
            int halfW = (int) (wepImg.getWidth() / 2 * rate);
            int halfH = (int) (wepImg.getHeight() / 2 * rate);
            // dst is centred on the origin, so after the translate below the image turns about the
            // button's centre.
            Rect dst = new Rect(-halfW, -halfH, halfW, halfH);

            // src, dst
            Canvas canvas = new Canvas(button);
            canvas.save();
            // Translating to the centre before rotating makes the rotation pivot there; restore
            // undoes both for later drawing.
            canvas.translate(button.getWidth() / 2, button.getHeight() / 2);
            canvas.rotate(90);
            canvas.drawBitmap(wepImg, null, dst, paint);
            canvas.restore();

            wepImg.recycle();
        }

        return button;
    }

    /**
     * Same layout as the overload above, but for any weapon, at full scale, always opaque and with
     * no wepFlag check.
     */
    public Bitmap createWeaponButtonImage(StatesWeapon _wep, int _wid, int _hei) {
        Bitmap button = createWindowImage(_wid, _hei, asloader.loadImage("Graphic/System/WindowSelect.png"));

        // 武器画像読み込み
        Bitmap wepImg = createWeaponImage(_wep, 1, false);

        double rateW = (double) (_wid - 12) / wepImg.getHeight();
        double rateH = (double) (_hei - 12) / wepImg.getWidth();
        double rate = Math.min(rateW, rateH);// 最小値を取得

        // 描画
        // 描画キャンバス
        int halfW = (int) (wepImg.getWidth() / 2 * rate);
        int halfH = (int) (wepImg.getHeight() / 2 * rate);
        Rect dst = new Rect(-halfW, -halfH, halfW, halfH);

        // src, dst
        Canvas canvas = new Canvas(button);
        canvas.save();
        canvas.translate(button.getWidth() / 2, button.getHeight() / 2);
        canvas.rotate(90);
        canvas.drawBitmap(wepImg, null, dst, null);
        canvas.restore();

        wepImg.recycle();

        return button;
    }

    /**
     * Builds a SCREEN_X by 160 quest card. _shop picks the frame: 0 the quest window, 1 the select
     * window, anything else the choice window. Condition icons are drawn first, then all text is
     * drawn twice, a shadow pass offset by 1 px and then the face pass.
     */
    public Bitmap createQuestButtonImage(StatesRequest _que, int _shop) {
        // フォントと要素のサイズ確保
        int size_font = 24;
        int size_strSt = 20;
        int size_client = 18;
        // One 60x30 icon cell; moving src down in steps of iconH picks the icon row: attack row 0,
        // life row 1, speed row 6, metal row 9.
        Rect src = new Rect(0, 0, 60, 30);
        Rect dst = new Rect(src.left, src.top, src.right, src.bottom);
        int existancePosX = 20;
        int existancePosY = 74;

        // 背景用バッファ
        Bitmap button;
        if (_shop == 0) {
            button = createWindowImage(SCREEN_X, 160, asloader.loadImage("Graphic/System/WindowQuest.png"));
        } else if (_shop == 1) {
            button = createWindowImage(SCREEN_X, 160, asloader.loadImage("Graphic/System/WindowSelect.png"));
        } else {
            button = createWindowImage(SCREEN_X, 160, asloader.loadImage("Graphic/System/WindowChoice.png"));
        }

        // 画像バッファ
        Canvas canvas = new Canvas(button);

        // 条件アイコン
        Bitmap subject = asloader.loadImage("Graphic/System/Subject.png");
        int flagX = 0;
        int flagY = 0;
        int rowHeight = 40;
        int iconH = 30;

        // Conditions fill a 2x2 grid column-first: the first two go down the left column, and
        // later ones start again at the top of the right column. With attack, speed and life set,
        // life lands top-right.
        if (_que.mAtk != 0) {
            src.offsetTo(0, 0);
            dst.offsetTo(existancePosX, existancePosY);
            canvas.drawBitmap(subject, src, dst, null);
            flagY = 1;
        }
        if (_que.mSpeed != 0) {
            src.offsetTo(0, iconH * 6);
            dst.offsetTo(existancePosX, flagY * rowHeight + existancePosY);
            canvas.drawBitmap(subject, src, dst, null);
            if (flagY == 1) {
                flagX = 1;
                flagY = 0;
            } else {
                flagY = 1;
            }
        }
        if (_que.mLife != 0) {
            src.offsetTo(0, iconH);
            dst.offsetTo(existancePosX + (SCREEN_X / 2) * flagX, flagY * rowHeight + existancePosY);
            canvas.drawBitmap(subject, src, dst, null);
            if (flagY == 1) {
                flagX = 1;
                flagY = 0;
            } else {
                flagY = 1;
            }
        }
        // matNum 999 means no metal condition; makeFreeQuest uses the same value.
        if (_que.matNum != 999) {
            src.offsetTo(0, iconH * 9);
            dst.offsetTo(existancePosX + (SCREEN_X / 2) * flagX, flagY * rowHeight + existancePosY);
            canvas.drawBitmap(subject, src, dst, null);
        }

        subject.recycle();

        // The first pass draws in black; the colour chosen at the end of the loop is used for the
        // second, face pass.
        fontPaint.setColor(Color.BLACK);

        int posX = 20;
        int posY = 74;
        int shadow = 1;

        for (int i = 0; i < 2; i++) {
            posX = 40 + shadow;
            posY = 36 + shadow;

            // 題名
            fontPaint.setTextSize(size_font);
            canvas.drawText(_que.mName, posX, posY, fontPaint);

            // クライアント
            posX = 350 - (_que.mClient.length() * size_client) + shadow;
            posY = 63 + shadow;
            fontPaint.setTextSize(size_client);
            canvas.drawText(_que.mClient, posX, posY, fontPaint);

            // 報酬
            posX = 410 + shadow;
            // The reward line shares a baseline 6 px below the client line.
            posY += 6;
            fontPaint.setTextSize(size_font);
            canvas.drawText("报酬：", posX, posY, fontPaint);

            // x 590 is the right edge of the number, which is drawn digit by digit from the right.
            posX += 180;
            int digit = 1;
            int division = 10;
            // Counts decimal digits: 12345 stops when division reaches 100000, giving 5; a reward
            // of 0 still gives 1 digit.
            while (_que.reward / division > 0) {
                division *= 10;
                digit++;
            }

            // 下の桁から右詰めで描画
            division = 1;
            int num;
            // Digit k from the right sits at posX - (k+1)*15, moved a further 8 px left for each
            // full group of three. A comma goes just right of every 4th, 7th and so on digit. For
            // 1234, "4" is at 575, "2" at 545 and "1" at 522, with the comma at 537.
            for (int k = 0; k < digit; k++) {
                // Picks one digit: (1234 % 1000) / 100 = 2 when division is 100.
                num = _que.reward % (division * 10) / division;
                canvas.drawText(String.valueOf(num), posX - (k + 1) * 15 - k / 3 * 8, posY, fontPaint);

                if (k % 3 == 0 && k != 0) {
                    canvas.drawText(",", posX - (k + 1) * 15 - k / 3 * 8 + 15, posY, fontPaint);
                }

                division *= 10;
            }

            int countY = 0;
            int countX = 0;

            // 依頼条件
            posX = 85 + shadow;
            posY = 96 + shadow;
            fontPaint.setTextSize(size_strSt);

            // Condition texts use the same column-first grid as the icons, with the right column
            // SCREEN_X/2 + 35 further over.
            if (_que.mAtk != 0) {
                canvas.drawText(_que.mStrAtk, posX, posY, fontPaint);
                countY = 1;
            }
            if (_que.mSpeed != 0) {
                canvas.drawText(_que.mStrSpeed, posX, posY + countY * rowHeight, fontPaint);
                if (countY == 1) {
                    countX = 1;
                    countY = 0;
                } else {
                    countY = 1;
                }
            }
            if (_que.mLife != 0) {
                canvas.drawText(_que.mStrLife, posX + (SCREEN_X / 2 + 35) * countX, posY + countY * rowHeight, fontPaint);
                if (countY == 1) {
                    countX = 1;
                    countY = 0;
                } else {
                    countY = 1;
                }
            }
            if (_que.matNum != 999) {
                // Each pass loads the metal's data file only to get its display name.
                StatesItem metal = asloader.loadItem("Data/Metal/Metal" + _que.matNum + ".txt");
                canvas.drawText(metal.st.mName, posX + (SCREEN_X / 2 + 35) * countX, posY + countY * rowHeight, fontPaint);
            }

            // 文字サイズの設定
            fontPaint.setTextSize(29);
            // 位置を設定
            posX = SCREEN_X - 30 + shadow;
            // 色を変更
            if (_shop == 0) {
                // The face colour for the second pass: dark brown on the quest window, white on
                // the other two.
                fontPaint.setColor(Color.rgb(64, 22, 10));
            } else {
                fontPaint.setColor(Color.WHITE);
            }

            shadow = 0;// 影化
        }

        return button;
    }

    /**
     * Draws a 640x440 achievement card: a title and subtitle chosen by the entry's mLife code, a
     * reward line decoded from mSpeed, each centred by estimated width and drawn twice (shadow
     * offset 2, then a light face colour).
     */
    public Bitmap createResultImage(States _result) {
        // 設定値
        int width = 640, height = 440;
        int size_name = 34, size_strMean = 22, size_strReward = 42;

        String strName, strMean;
        String strReward;

        // mLife below 10 names a dungeon; mAtk then indexes that dungeon's room-name file.
        if (_result.mLife < 10) {
            // ダンジョン攻略
            String[] room = asloader.loadSentence("Data/Dungeon/Dungeon" + _result.mLife + "/DungeonRoom.txt");

            strName = "「" + room[_result.mAtk] + "」已攻克";
            strMean = "～达成 100% 探索率～";

        } else if (_result.mLife == RESULT_DUNGEON) {
            //  ダンジョン踏破
            String[] dungeon = asloader.loadSentence("Data/Dungeon/Dungeon.txt");
            strName = "「" + dungeon[_result.mAtk] + "」完美攻克";
            strMean = "完美攻克迷宫";

        } else if (_result.mLife == RESULT_COMP) {
            // ダンジョン踏破数
            String[] str = asloader.loadSentence("Data/Result/Dungeon.txt");
            // 66 has its own title, str[7]; other counts use mAtk/10, so 30 gives str[3].
            if (_result.mAtk == 66) {
                strName = str[7];
            } else {
                strName = str[_result.mAtk / 10];
            }
            strMean = "～攻克迷宫・区域" + _result.mAtk + "个～";

        } else if (_result.mLife == RESULT_QUEST) {
            // 依頼達成
            String[] str = asloader.loadSentence("Data/Result/Quest.txt");
            // The title tier is mAtk/10, so 25 completed quests give str[2].
            strName = str[_result.mAtk / 10];
            strMean = "～完成" + _result.mAtk + "次委托～";

        } else if (_result.mLife == RESULT_WEAPON) {
            // 武器製作
            String[] str = asloader.loadSentence("Data/Result/Weapon.txt");
            // Exactly 1 and 10 get str[0] and str[1]. Each band up to 30, 60, 100, 150, 200 and
            // 250 uses an even index, and its exact upper value the next odd one. For example, 45
            // gives str[4], 60 gives str[5], and anything above 250 gives str[14].
            if (_result.mAtk == 1) {
                strName = str[0];
            } else if (_result.mAtk == 10) {
                strName = str[1];
            } else if (_result.mAtk <= 30) {
                if (_result.mAtk == 30) {
                    strName = str[3];
                } else {
                    strName = str[2];
                }
            } else if (_result.mAtk <= 60) {
                if (_result.mAtk == 60) {
                    strName = str[5];
                } else {
                    strName = str[4];
                }
            } else if (_result.mAtk <= 100) {
                if (_result.mAtk == 100) {
                    strName = str[7];
                } else {
                    strName = str[6];
                }
            } else if (_result.mAtk <= 150) {
                if (_result.mAtk == 150) {
                    strName = str[9];
                } else {
                    strName = str[8];
                }
            } else if (_result.mAtk <= 200) {
                if (_result.mAtk == 200) {
                    strName = str[11];
                } else {
                    strName = str[10];
                }
            } else if (_result.mAtk <= 250) {
                if (_result.mAtk == 250) {
                    strName = str[13];
                } else {
                    strName = str[12];
                }
            } else {
                strName = str[14];
            }
            strMean = "～武器" + _result.mAtk + "把 锻造～";

        } else if (_result.mLife == RESULT_BREAK) {
            // 武器破損
            String[] str = asloader.loadSentence("Data/Result/Break.txt");
            if (_result.mAtk == 1) {
                strName = str[0];
            } else if (resWeapon <= 50) {
                strName = str[1];
            } else {
                strName = str[2];
            }

            strMean = "～武器" + _result.mAtk + "把 用坏～";

        } else if (_result.mLife == RESULT_DEAD) {
            // 敗北数
            String[] str = asloader.loadSentence("Data/Result/Dead.txt");
            // Tiers: 1 gives str[0], up to 20 str[1], up to 50 str[2], up to 100 str[3], and more
            // str[4].
            if (_result.mAtk == 1) {
                strName = str[0];
            } else if (_result.mAtk <= 20) {
                strName = str[1];
            } else if (_result.mAtk <= 50) {
                strName = str[2];
            } else if (_result.mAtk <= 100) {
                strName = str[3];
            } else {
                strName = str[4];
            }
            strMean = "～战斗" + _result.mAtk + "次失败～";

        } else if (_result.mLife == RESULT_KILLER) {
            // 討伐数
            String[] str = asloader.loadSentence("Data/Result/Killer.txt");
            // mAtk/100 picks the tier, so 350 gives str[3]; counts from 2 to 99 also get str[0],
            // and 1000 or more get str[10].
            if (_result.mAtk == 1) {
                strName = str[0];
            } else if (_result.mAtk < 1000) {
                strName = str[_result.mAtk / 100];
            } else {
                strName = str[10];
            }
            strMean = "～消灭" + _result.mAtk + "只怪物～";

        } else if (_result.mLife == RESULT_NUMBER) {
            //  成果数
            String[] str = asloader.loadSentence("Data/Result/Number.txt");
            strName = str[0];
            strMean = "～达成" + _result.mAtk + "个成就～";
        } else if (_result.mLife == RESULT_ADV_CHAP) {
            // 冒険チャプター
            String[] str = asloader.loadSentence("Data/Result/ChapterAdventure.txt");
            // Chapter numbers are shown starting from 1, while the line in the chapter file is
            // 0-based.
            strName = "小铃的冒险　第 " + (_result.mAtk + 1) + " 章";
            strMean = "～" + str[_result.mAtk] + "完成～";
        } else if (_result.mLife == RESULT_WEP_CHAP) {
            // 武器チャプター
            String str[] = asloader.loadSentence("Data/Result/ChapterWeapon.txt");
            strName = "铁匠铺　第 " + (_result.mAtk + 1) + " 章";
            strMean = "～" + str[_result.mAtk] + "完成～";

        } else {
            // Reached by RESULT_LUCKY and any other code not handled above.
            strName = "真走运呢";
            strMean = "～" + _result.mAtk + "次的幸运～";
        }

        // 報酬の文字列
        if (_result.mSpeed >= 1000) {
            StatesItem mat = asloader.loadItem("Data/Material/Material" + (_result.mSpeed - 1000) + ".txt");
            strReward = mat.st.mName + "获得";
        } else if (_result.mSpeed >= 100) {
            StatesItem mat = asloader.loadItem("Data/Metal/Metal" + (_result.mSpeed - 100) + ".txt");
            strReward = mat.st.mName + "获得";
        } else if (_result.mSpeed >= 0) {
            if (_result.mSpeed <= 10) {
                strReward = "ＨＰ" + _result.mSpeed * 5 + "上升";
            } else if (_result.mSpeed <= 20) {
                strReward = "攻击力" + (_result.mSpeed - 10) + "%上升";
            } else {
                strReward = "攻击速度" + (_result.mSpeed - 20) + "%上升";
            }
        } else {
            // The grouping flag adds thousands separators, so -12345 is shown as 12,345.
            strReward = "金币" + String.format("%1$,3d", -_result.mSpeed) + "获得";
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap window = asloader.loadImage("Graphic/System/WindowResult.png");

        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(window, 0, 0, null);
        window.recycle();

        // 文字数カウント
        int char_count = 0;
        int length = strName.length();

        for (int i = 0; i < length; i++) {
            int characterCode = strName.codePointAt(i);
            if (characterCode >= 0 && characterCode <= 0x7F) {
                // 1バイト
                char_count++;
            } else {
                // 2バイト
                char_count += 2;
            }
        }
        int nameX = (int) (width - (size_name * char_count * 0.5)) / 2;

        char_count = 0;
        length = strMean.length();
        for (int i = 0; i < length; i++) {
            int characterCode = strMean.codePointAt(i);
            if (characterCode >= 0 && characterCode <= 0x7F) {
                // 1バイト
                char_count++;
            } else {
                // 2バイト
                char_count += 2;
            }
        }

        int meanX = (int) (width - (size_strMean * char_count * 0.5)) / 2;

        char_count = 0;
        length = strReward.length();
        for (int i = 0; i < length; i++) {
            int characterCode = strReward.codePointAt(i);
            if (characterCode >= 0 && characterCode <= 0x7F) {
                // 1バイト
                char_count++;
            } else {
                // 2バイト
                char_count += 2;
            }
        }

        int rewardX = (int) (width - (size_strReward * char_count * 0.5)) / 2;

        int posY = 0;
        int shadow = 2;
        // 色変え
        fontPaint.setColor(Color.rgb(44, 28, 6));

        // The first pass draws a dark shadow 2 px right and down; after it the colour becomes
        // light yellow and the offset 0 for the face pass.
        for (int i = 0; i < 2; i++) {
            // 題名
            posY = 290 + shadow;
            fontPaint.setTextSize(size_name);
            canvas.drawText(strName, nameX + shadow, posY, fontPaint);

            // 取得内容
            posY = 330 + shadow;
            fontPaint.setTextSize(size_strMean);
            canvas.drawText(strMean, meanX + shadow, posY, fontPaint);

            // 報酬
            posY = 390 + shadow;
            fontPaint.setTextSize(size_strReward);
            canvas.drawText(strReward, rewardX + shadow, posY, fontPaint);

            fontPaint.setColor(Color.rgb(255, 232, 155));
            shadow = 0;// 影化
        }

        return bmp;
    }

    /**
     * Appends one random reward entry to resultList. _flag true rewards reaching resultNum
     * achievements; false counts a lucky event. A roll from 1 to 100 picks coins below 30, a metal
     * below 70, a material below 90, or else a stat gain.
     */
    public void goodFortune(boolean _flag) {
        States result = new States();
        int prob;

        if (_flag) {
            result.mLife = RESULT_NUMBER;
            result.mAtk = resultNum;
        } else {
            lucky++;

            result.mLife = RESULT_LUCKY;
            result.mAtk = lucky;
        }

        prob = (int) (Math.random() * 100 + 1);
        if (prob < 30) {
            // お金
            if (_flag) {
                // Coins for an achievement: (rand*advLv + 10) * (advLv + 10); at advLv 1 that is
                // 110 to 120, stored as a negative code.
                prob = (int) ((Math.random() * advLv + 10) * (advLv + 10));
                result.mSpeed = prob * -1;
            } else {
                // Lucky coins grow with the square of the level; at advLv 1 the product is between
                // 1 and 4, times -0.1 minus 1 gives -1.1 to -1.4, which truncates to -1, so 1
                // coin.
                result.mSpeed = (int) ((Math.random() * advLv + 1) * (Math.random() * advLv + 1) * -0.1 - 1);
            }
        } else if (prob < 70) {
            // 金属
            if (_flag) {
                // About a 20% chance of a level-scaled metal: id from 0 to clamp(advLv/19, 2, 9) -
                // 1, plus 2 and capped at 110. advLv 1 gives metal 2 or 3; otherwise the reward is
                // always metal 12 (code 112).
                if ((Math.random() * 100 + 1) > 80) {
                    prob = Math.min(Math.max(advLv / 19, 2), 9);
                    result.mSpeed = (int) (100 + Math.random() * prob);
                    result.mSpeed = Math.min(result.mSpeed + 2, 110);
                } else {
                    result.mSpeed = 112;
                }
            } else {
                // About a 5% chance of a metal with id below clamp(advLv/19, 2, 11), capped at
                // 110; otherwise metal 14 (code 114).
                if ((Math.random() * 100 + 1) > 95) {
                    prob = Math.min(Math.max(advLv / 19, 2), 11);
                    result.mSpeed = (int) (100 + Math.random() * prob);
                    result.mSpeed = Math.min(result.mSpeed, 110);
                } else {
                    result.mSpeed = 114;
                }
            }
        } else if (prob < 90) {
            // 素材
            if (_flag) {
                // Achievement materials start at id clamp(advLv/6, 15, 29), so advLv 1 gives ids
                // 15 to 29; the cap 1044 keeps the id within MAX_MATERIAL.
                prob = Math.min(Math.max(advLv / 6, 15), 29);
                result.mSpeed = (int) ((1000 + Math.random() * 15) + prob);
                result.mSpeed = Math.min(result.mSpeed, 1044);
            } else {
                // Lucky materials range from 0 up to clamp(advLv/6, 15, 44) - 1; advLv 1 gives ids
                // 0 to 14.
                prob = Math.min(Math.max(advLv / 6, 15), 44);
                result.mSpeed = (int) (1000 + Math.random() * prob);
                result.mSpeed = Math.min(result.mSpeed, 1044);
            }
        } else {
            // ステータス上昇
            result.mSpeed = ((int) (Math.random() * 2)) * 10 + 1;
            if (result.mSpeed < 10) {
                result.mSpeed += (int) (Math.random() * 2);
            }
        }

        resultList.add(result);
    }

    /**
     * Tests only the current chapter index: an unlocked room, or a room's progress value reaching
     * a threshold. On success it queues a RESULT_ADV_CHAP entry, moves on one chapter and sets
     * newAdvFlag to 2. At most one chapter is awarded per call, and indices past 15 never pass.
     */
    public boolean adventureChapterCheck() {
        boolean flag = false;

        switch (SceneBase.chapterAdvFlag) {
            case 0:
                if (SceneBase.dungeonRoom[0][2]) {
                    flag = true;
                }
                break;
            case 1:
                if (SceneBase.dungeonRoom[1][0]) {
                    flag = true;
                }
                break;
            case 2:
                if (SceneBase.dungeonRoom[1][4]) {
                    flag = true;
                }
                break;
            case 3:
                if (SceneBase.dungeonRoom[2][0]) {
                    flag = true;
                }
                break;
            case 4:
                if (SceneBase.dungeonComp[2][1] >= 1170) {
                    flag = true;
                }
                break;
            case 5:
                if (SceneBase.dungeonRoom[3][0]) {
                    flag = true;
                }
                break;
            case 6:
                if (SceneBase.dungeonComp[3][2] >= 3440) {
                    flag = true;
                }
                break;
            case 7:
                if (SceneBase.dungeonRoom[4][0]) {
                    flag = true;
                }
                break;
            case 8:
                if (SceneBase.dungeonRoom[4][3]) {
                    flag = true;
                }
                break;
            case 9:
                if (SceneBase.dungeonRoom[5][0]) {
                    flag = true;
                }
                break;
            case 10:
                if (SceneBase.dungeonComp[5][3] >= 680) {
                    flag = true;
                }
                break;
            case 11:
                if (SceneBase.dungeonRoom[6][0]) {
                    flag = true;
                }
                break;
            case 12:
                if (SceneBase.dungeonComp[6][4] >= 980) {
                    flag = true;
                }
                break;
            case 13:
                if (SceneBase.dungeonRoom[7][0]) {
                    flag = true;
                }
                break;
            case 14:
                if (SceneBase.dungeonRoom[8][0]) {
                    flag = true;
                }
                break;
            case 15:
                if (SceneBase.dungeonComp[8][7] >= 260) {
                    flag = true;
                }
                break;
            default:
                break;
        }

        if (flag) {
            States resChap = new States();
            resChap.mLife = RESULT_ADV_CHAP;

            // 配列の配置
            int[] result = asloader.loadNumbers("Data/Result/ResultAdventure.txt");
            // The chapter's number in ResultAdventure.txt becomes a reward code, using the
            // encoding createResultImage decodes.
            resChap.mAtk = SceneBase.chapterAdvFlag;
            resChap.mSpeed = result[resChap.mAtk];
            resultList.add(resChap);

            SceneBase.chapterAdvFlag++;
            SceneBase.newAdvFlag = 2;
        }

        return flag;
    }

    /**
     * Works like adventureChapterCheck, with thresholds on the given weapon's attack or
     * durability. Chapters run from 0 to 12; the award sets newWepFlag to 2, and the reward code
     * comes from ResultWeapon.txt.
     */
    public boolean weaponChapterCheck(StatesWeapon _wepSt) {
        boolean flag = false;

        switch (SceneBase.chapterWepFlag) {
            case 0:
                // 0：攻撃300
                if (_wepSt.itm.st.mAtk >= 300) {
                    flag = true;
                }
                break;
            case 1:
                // 1：耐久300
                if (_wepSt.itm.st.mLife >= 300) {
                    flag = true;
                }
                break;
            case 2:
                // 2：攻撃500
                if (_wepSt.itm.st.mAtk >= 500) {
                    flag = true;
                }
                break;
            case 3:
                // 3：攻撃800
                if (_wepSt.itm.st.mAtk >= 800) {
                    flag = true;
                }
                break;
            case 4:
                // 4：耐久1000
                if (_wepSt.itm.st.mLife >= 1000) {
                    flag = true;
                }
                break;
            case 5:
                // 5：攻撃1250
                if (_wepSt.itm.st.mAtk >= 1250) {
                    flag = true;
                }
                break;
            case 6:
                // 6：攻撃2000
                if (_wepSt.itm.st.mAtk >= 2000) {
                    flag = true;
                }
                break;
            case 7:
                // 7：耐久2250
                if (_wepSt.itm.st.mLife >= 2250) {
                    flag = true;
                }
                break;
            case 8:
                // 8：攻撃4000
                if (_wepSt.itm.st.mAtk >= 4000) {
                    flag = true;
                }
                break;
            case 9:
                // 9：攻撃6000
                if (_wepSt.itm.st.mAtk >= 6000) {
                    flag = true;
                }
                break;
            case 10:
                // 10：攻撃8000
                if (_wepSt.itm.st.mAtk >= 8000) {
                    flag = true;
                }
                break;
            case 11:
                // 11：攻撃10000
                if (_wepSt.itm.st.mAtk >= 10000) {
                    flag = true;
                }
                break;
            case 12:
                // 12：攻撃15000
                if (_wepSt.itm.st.mAtk >= 15000) {
                    flag = true;
                }
                break;
            default:
                break;
        }

        if (flag) {
            States resChap = new States();
            resChap.mLife = RESULT_WEP_CHAP;

            // 配列の配置
            int[] result = asloader.loadNumbers("Data/Result/ResultWeapon.txt");
            resChap.mAtk = SceneBase.chapterWepFlag;
            resChap.mSpeed = result[resChap.mAtk];
            resultList.add(resChap);

            SceneBase.chapterWepFlag++;
            SceneBase.newWepFlag = 2;
        }

        return flag;
    }

    /**
     * Every 200 frames: takes the time in whole minutes and expires free quests older than 60
     * minutes, unless a quest is active. It then tries to fill the first empty slot, with a chance
     * of fame/10000, so at fame 100 that is 1% per tick. At most one slot is filled per tick.
     */
    public void requestTimeKeeper() {
        if (mFrame % 200 == 0) {
            // 管理
            Calendar calendar = Calendar.getInstance();
            long nowTime = (calendar.getTimeInMillis() / (1000 * 60));

            // 制限時間を超えたクエストを非表示にする
            Log.d("scb", " ");
            for (int i = 0; i < MAX_REQUEST; i++)// 成立しているのを対象
            {
                // Expiry is paused entirely while actQuest is active.
                if (freeQuest[i].mFlag && !actQuest.mFlag) {
                    long time = nowTime - freeQuest[i].startTime;
                    Log.d("scb", "now" + nowTime + " , que" + freeQuest[i].startTime);
                    Log.d("scb", "time" + time);
                    if (nowTime - freeQuest[i].startTime > 60) {
                        // 制限時間を超えた
                        freeQuest[i].mFlag = false;
                    }
                }
            }

            int i;
            for (i = 0; i < MAX_REQUEST; i++) {
                if (freeQuest[i].mFlag == false) {// 空を確認
                    break;
                }
            }

            // i equal to MAX_REQUEST means every slot is occupied, so nothing is generated.
            if (i < MAX_REQUEST) {
                makeFreeQuest(i, fame);
            }
        }
    }

    /**
     * Catches up quest generation after the app returns, but only once tutorial step 3 is done. It
     * expires quests older than 60 minutes whether or not one is active. Then it makes one attempt
     * per minute spent away, at a chance of (fame*2 + 100)/10000. After each success it looks for
     * the next empty slot, and it stops when none is left. At fame 0 and 120 minutes away, each of
     * 120 tries has a 1% chance.
     */
    public void resumeRequestKeeper() {
        // 依頼
        if (SceneBase.tutorialFlag[3]) {
            // 管理
            Calendar calendar = Calendar.getInstance();
            long resumeTime = (calendar.getTimeInMillis() / (1000 * 60));

            int i;
            // 制限時間を超えたクエストを非表示にする
            for (i = 0; i < MAX_REQUEST; i++)// 成立しているのを対象
            {
                if (freeQuest[i].mFlag && resumeTime - freeQuest[i].startTime > 60) {
                    // 制限時間を超えた
                    freeQuest[i].mFlag = false;
                }
            }

            dataManager.loadTime();
            // Converts the current minute count into minutes since the saved end time; a value of
            // zero or less means no attempts at all.
            resumeTime -= SceneBase.endTime;

            // 設置する中で最初の空への座標
            for (i = 0; i < MAX_REQUEST; i++) {
                if (freeQuest[i].mFlag == false) {// 空を確認
                    break;
                }
            }

            // 生成
            for (int j = 0; j < resumeTime && i < MAX_REQUEST; j++) {
                if (makeFreeQuest(i, fame * 2 + 100)) {
                    // 空を確認
                    for (i = 0; i < MAX_REQUEST; i++) {
                        if (freeQuest[i].mFlag == false) {// 空を確認
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false, leaving the slot untouched, unless a roll in [0, 10000) falls below _per.
     * Otherwise it builds a quest: level, client, up to three conditions, an optional metal,
     * client adjustments, name and reward. It stores the quest in slot _num with mNum set to that
     * slot. A condition value of 0 counts as unset, and matNum 999 means no metal.
     */
    public boolean makeFreeQuest(int _num, int _per) {
        if (_per > Math.random() * 10000)// 0-9999の範囲
        {
            // 名前読み込み
            String client[] = asloader.loadSentence("Data/Request/Chara.txt");

            // 依頼参照先
            StatesRequest quest = new StatesRequest();

            // 名声値からレベルを設定する
            int questLv = (int) (Math.random() * fame * 0.7 + fame * 0.3 + 1);

            // クライアントに設置
            int clientNum = (int) Math.min(10, Math.random() * (questLv / 5));
            quest.mClient = "委托人：" + client[clientNum];

            // 依頼に設置
            quest.mFlag = true;
            quest.mNum = 0;

            // Number of conditions is (random*10 + random*questLv/2)/15 + 1, capped at 3, the number
            // of kinds.
            int time = Math.min(3, (int) ((Math.random() * 10 + Math.random() * (questLv * 0.5)) / 15.0) + 1);// 最大でも3個
            int count = 0;

            // ランダム
            int prob;
            int lv;
            // Each pass picks a kind. If that kind is already set, it falls back to another (life
            // to speed, attack to life, speed to attack); if both are taken, the pass spends
            // nothing and rolls again. Each condition spends lv, which ranges from questLv/4 up to
            // nearly questLv*3/4 and is at least 1; questLv 40 gives lv 10 to 29.
            while (count < time && questLv > 0) {
                prob = (int) (Math.random() * 3);// 3種

                // 設置するクエストレベル設定
                lv = (int) (Math.random() * questLv) / 2 + (questLv / 4);
                lv = Math.max(lv, 1);

                switch (prob) {
                    case 0:
                        // 体力
                        if (quest.mLife == 0) {
                            // Durability requirement lv*(35 to 45) + 150: lv 10 gives 500 to 600.
                            quest.mLife = (int) (lv * (35 + Math.random() * 10) + 150);
                            questLv -= lv;
                            count++;
                        } else if (quest.mSpeed == 0) {
                            // Speed requirement lv*(20 to 30) + 780. A 30% chance flips it
                            // negative, which the name and text below turn into a request for a
                            // slow weapon.
                            quest.mSpeed = (int) (lv * (20 + Math.random() * 10) + 780);

                            if (Math.random() * 10 < 3) {
                                quest.mSpeed *= -1;
                            }

                            questLv -= lv;
                            count++;
                        }

                        break;
                    case 1:
                        // 攻撃力
                        if (quest.mAtk == 0) {
                            // Attack requirement lv*(75 to 100) + 100. A 10% chance flips it
                            // negative, which marks a decorative, as-weak-as-possible request.
                            quest.mAtk = (int) (lv * (75 + Math.random() * 25) + 100);
                            if (Math.random() * 10 < 1) {
                                quest.mAtk *= -1;
                            }

                            questLv -= lv;
                            count++;
                        } else if (quest.mLife == 0) {
                            quest.mLife = (int) (lv * (35 + Math.random() * 10) + 150);
                            questLv -= lv;
                            count++;
                        }
                        break;
                    case 2:
                        // スピード
                        if (quest.mSpeed == 0) {
                            quest.mSpeed = (int) (lv * (20 + Math.random() * 10) + 780);

                            if (Math.random() * 10 < 3) {
                                quest.mSpeed *= -1;
                            }
                            questLv -= lv;
                            count++;
                        } else if (quest.mAtk == 0) {
                            quest.mAtk = (int) (lv * (75 + Math.random() * 25) + 100);
                            if (Math.random() * 10 < 1) {
                                quest.mAtk *= -1;
                            }
                            questLv -= lv;
                            count++;
                        }
                        break;
                    default:
                        break;
                }
            }

            // 金属
            if (Math.random() * (50.0 + fame * 0.5) > 40) {
                while (quest.matNum == 999) {
                    int metal = (int) (Math.random() * 15);
                    if (metal != 11) {
                        if (flagMetal[metal]) {
                            quest.matNum = metal;
                        }
                    }
                }
            }

            double rate;

            rate = 1;
            // 依頼人ごとの調整
            if (clientNum == 4 || clientNum == 7 || clientNum == 9) {
                if (quest.mAtk > 0 && Math.random() >= 0.5) {
                    quest.mAtk *= -1;
                }
                quest.matNum = 2;
                rate = 2;
            } else if (clientNum == 5) {
                if (quest.mAtk < 0) {
                    quest.mAtk *= -1;
                }
                quest.mAtk *= 1.2;
                if (quest.mSpeed > 0) {
                    quest.mSpeed *= -1;
                }
                rate = 1.2f;
            } else if (clientNum == 2 || clientNum == 7) {
                if (quest.mLife == 0) {
                    if (quest.mSpeed != 0) {
                        if (quest.mSpeed < 0) {
                            quest.mSpeed *= -1;
                        }
                        quest.mLife = (quest.mSpeed - 700);
                        quest.mSpeed = 0;
                    } else if (quest.mAtk != 0) {
                        if (quest.mAtk < 0) {
                            quest.mAtk *= -1;
                        }
                        quest.mLife = (int) (quest.mAtk * 0.4);
                        quest.mAtk = 0;
                    }
                }

                if (quest.matNum != 999) {
                    quest.matNum /= 2;
                }

                if (clientNum == 2) {
                    rate = 0.8f;
                }
            } else if (clientNum == 0) {
                // 報酬
                rate = 0.7f;
            }

            // 文字列
            String name = "";
            // Each condition adds a name prefix and a reward share: positive attack *1.3, negative
            // attack +|atk|*0.7, durability *1.8, positive speed (speed-700)*2.3, negative speed
            // -(speed+600). The attack text line is (atk + plusAt*3)/300, capped at 29.
            if (quest.mAtk > 0) {
                name += "战斗用的";
                quest.reward += quest.mAtk * 1.3;
                int num = Math.min((quest.mAtk + plusAt * 3) / 300, 29);

                String[] atk = asloader.loadSentence("Data/Request/Attack.txt");
                quest.mStrAtk = atk[num];
            } else if (quest.mAtk < 0) {
                name += "装饰用的";
                quest.reward -= quest.mAtk * 0.7;

                quest.mStrAtk = "尽可能弱";
            }

            if (quest.mLife > 0) {
                if (quest.mLife >= 2000) {
                    name += "不易断的";
                } else if (quest.mLife >= 1000) {
                    name += "结实的";
                } else {
                    name += "耐用的";
                }
                quest.reward += quest.mLife * 1.8f;

                quest.mStrLife = quest.mLife + "　以上";
            }

            if (quest.mSpeed > 0) {
                name += "易用的";
                quest.reward += (quest.mSpeed - 700) * 2.3f;

                // Speed requirements start at 780, so the text index runs from 0 up to a cap of
                // 19.
                int num = Math.min((quest.mSpeed - 700) / 100, 19);

                String[] speed = asloader.loadSentence("Data/Request/Speed.txt");
                quest.mStrSpeed = speed[num];
            } else if (quest.mSpeed < 0) {
                name += "慢";
                // For mSpeed -1000 this adds 400.
                quest.reward -= quest.mSpeed + 600;

                quest.mStrSpeed = "尽可能慢";
            }

            quest.reward += 200;

            if (quest.matNum != 999) {
                StatesItem metal = asloader.loadItem("Data/Metal/Metal" + quest.matNum + ".txt");
                name += metal.st.mName + "制成的";
                // A metal multiplies the reward by 1 + (id+2)/10: metal 3 gives 1.5x.
                quest.reward *= (1.0 + (quest.matNum + 2) / 10.0);
            }
            // 名前
            quest.mName = name + "武器";

            quest.reward *= rate;

            // 名声値による倍率
            double rateF = Math.max(1.0f, fame / 25.0f);

            quest.reward *= (1.5 * rateF);// 名声値に応じ
            // Condition-count multiplier: 1 condition x1.0, 3 conditions x1.6. Example at fame 0
            // with one attack-1000 condition, no metal and client rate 1: (1300+200)*1.5*1.0 =
            // 2250.
            quest.reward *= (0.7 + count * 0.3);// 構成に応じ

            // 依頼結果処理
            freeQuest[_num] = quest;
            freeQuest[_num].mNum = _num;

            return true;
        }

        return false;
    }

    /**
     * First marks every held item as discovered, then builds an 80x80 button per metal and then
     * per material. With _flag false only discovered items held in a positive count get a button;
     * with _flag true every item does, undiscovered ones as black silhouettes. Item data is loaded
     * into _listSt* for every id. Buttons are laid out 8 per row, 80 px apart, starting SCREEN_X
     * to the right so slideItemBook can bring them on screen, with materials 200 px below metals.
     */
    public void createItemBook(ObjectButton[] _listMetal, StatesItem[] _listStMetal, ObjectButton[] _listMat, StatesItem[] _listStMat, boolean _flag, int _y) {
        Bitmap metal = asloader.loadImage("Graphic/Item/ItemMetal.png");
        Bitmap mat = asloader.loadImage("Graphic/Item/menuMaterial.png");
        Bitmap base = asloader.loadImage("Graphic/Item/IconBase.png");
        Bitmap window = createWindowImage(80, 80, asloader.loadImage("Graphic/System/WindowSelect.png"));
        Rect metalSrc = new Rect(0, 0, 64, 64);
        Rect metalDst = new Rect(8, 8, 72, 72);
        Rect matSrc = new Rect(0, 0, 64, 64);
        Rect matDst = new Rect(8, 8, 72, 72);
        int count = 0;

        checkItemFlag(true);

        for (int i = 0; i < MAX_METAL; i++) {
            // 金属データ読み込み
            _listStMetal[i] = asloader.loadItem("Data/Metal/Metal" + i + ".txt");

            // count is the button index and i the item id, so ids with no button leave no gaps in
            // the button array.
            if ((flagMetal[i] && carryMetal[i] > 0) || _flag) {
                Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(window, 0, 0, null);
                metalSrc.offsetTo(i * 64, 0);

                Paint paint = new Paint();
                if (!flagMetal[i]) {
                    canvas.drawBitmap(base, 8, 8, null);

                    // A multiply of 0 turns every colour to black while the alpha is kept, which
                    // produces the silhouette.
                    LightingColorFilter filter = new LightingColorFilter(0x000000, 0xFF000000);
                    paint.setFilterBitmap(true);
                    paint.setColorFilter(filter);
                }
                canvas.drawBitmap(metal, metalSrc, metalDst, paint);

                // 個数表示
                if (flagMetal[i]) {
                    // Counts below 10 get a leading space so the digits line up. A black copy 2 px
                    // down-right acts as the shadow, and the face is red at 20 or more, yellow at
                    // 15 or more, grey at 0 and white otherwise.
                    int carry = carryMetal[i];
                    int size = 24;
                    String num;
                    if (carry < 10) {
                        num = " " + carry;
                    } else {
                        num = "" + carry;
                    }

                    fontPaint.setTextSize(size);
                    fontPaint.setColor(Color.BLACK);
                    canvas.drawText(num, 41, 71, fontPaint);

                    // 色の変更
                    if (carry >= 20) {
                        fontPaint.setColor(Color.RED);
                    } else if (carry >= 15) {
                        fontPaint.setColor(Color.YELLOW);
                    } else if (carry <= 0) {
                        fontPaint.setColor(Color.GRAY);
                    } else {
                        fontPaint.setColor(Color.WHITE);
                    }

                    canvas.drawText(num, 39, 69, fontPaint);
                }

                // Grid cell from the button index: index 9 is column 1, row 1, at x 120 + SCREEN_X
                // and y _y + 80.
                _listMetal[count] = new ObjectButton(bmp, 1, 40 + count % 8 * 80 + SCREEN_X, _y + count / 8 * 80);

                if (!flagMetal[i]) {
                    _listMetal[count].mFrame = 15;
                } else {
                    _listMetal[count].mFrame = 25;
                }

                _listMetal[count].mFlag = 0;
                _listMetal[count].mNum = i;
                count++;
            }
        }

        metal.recycle();
        metalSrc.offsetTo(0, 0);
        count = 0;

        for (int i = 0; i < MAX_MATERIAL; i++) {
            // 素材データ読み込み
            _listStMat[i] = asloader.loadItem("Data/Material/Material" + i + ".txt");

            if ((flagMat[i] && carryMat[i] > 0) || _flag) {
                Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(window, 0, 0, null);

                matSrc.offsetTo(i * 64, 0);
                Paint paint = new Paint();
                if (!flagMat[i]) {
                    // metalSrc was moved back to (0, 0) above, so the base icon comes from its
                    // first 64x64 cell.
                    canvas.drawBitmap(base, metalSrc, metalDst, null);
                    LightingColorFilter filter = new LightingColorFilter(0x000000, 0xFF000000);
                    paint.setFilterBitmap(true);
                    paint.setColorFilter(filter);
                }
                canvas.drawBitmap(mat, matSrc, matDst, paint);

                // 個数表示
                if (flagMat[i]) {
                    int carry = carryMat[i];
                    int size = 24;
                    String num;
                    if (carry < 10) {
                        num = " " + carry;
                    } else {
                        num = "" + carry;
                    }

                    fontPaint.setTextSize(size);
                    fontPaint.setColor(Color.BLACK);
                    canvas.drawText(num, 41, 71, fontPaint);

                    // 色の変更
                    if (carry >= 20) {
                        fontPaint.setColor(Color.RED);
                    } else if (carry >= 15) {
                        fontPaint.setColor(Color.YELLOW);
                    } else if (carry <= 0) {
                        fontPaint.setColor(Color.GRAY);
                    } else {
                        fontPaint.setColor(Color.WHITE);
                    }

                    canvas.drawText(num, 39, 69, fontPaint);
                }

                // Materials use the same 8-column grid, starting 200 px below the metals.
                _listMat[count] = new ObjectButton(bmp, 1, 40 + count % 8 * 80 + SCREEN_X, _y + 200 + count / 8 * 80);

                if (!flagMat[i]) {
                    _listMat[count].mFrame = 7;
                } else {
                    _listMat[count].mFrame = 25;
                }

                _listMat[count].mFlag = 0;
                _listMat[count].mNum = i;
                count++;
            }
        }

        base.recycle();
        mat.recycle();
        window.recycle();

        // 終了
        mFlag = ENABLE;
    }

    /**
     * Slides every button toward its grid cell, using the same formula as createItemBook with _x
     * in place of SCREEN_X. Every element of both arrays must be non-null.
     */
    public void slideItemBook(ObjectButton[] _listMetal, ObjectButton[] _listMat, int _x, int _y) {
        for (int i = 0, end = _listMetal.length; i < end; i++) {
            _listMetal[i].slide(-1, 40 + i % 8 * 80 + _x, _y + i / 8 * 80);
        }

        for (int i = 0, end = _listMat.length; i < end; i++) {
            _listMat[i].slide(-1, 40 + i % 8 * 80 + _x, _y + 200 + i / 8 * 80);
        }
    }

    /**
     * Needs at least 6 slots: 0 to 4 for the menu buttons and 5 for the gradient strip behind
     * them. Each button image holds two frames side by side, so the width and source are halved;
     * the button for _now shows the right frame and gets mFlag 9. Returns whether any weapon slot
     * is usable (wepFlag 3).
     */
    public boolean createMenu(ObjectButton[] _menu, int _now) {
        // 影
        _menu[5] = new ObjectButton(asloader.loadImage("Graphic/System/Gradation.png"), 1, SCREEN_X / 2, SCREEN_Y - 50);
        // The strip is stretched to span one full screen width past its left edge.
        _menu[5].mDst.right = SCREEN_X / 2 + SCREEN_X;
        _menu[5].mSize = SCREEN_X / 2;
        int flag = 0;

        for (int i = 0; i < MAX_WEAPON; i++) {
            if (wepFlag[i] == 3) {
                flag++;
            }
        }

        // ボタン
        for (int i = 0; i < MAX_MENU; i++) {
            // 配置場所設定
            float x = 50 + i * 110;
            float y = SCREEN_Y - 50;
            // The x positions come out as 50, 160, 320, 480 and 590, leaving a wider gap on both
            // sides of the middle button.
            if (i == 2) {
                x += 50;
            } else if (i > 2) {
                x += 100;
            }

            _menu[i] = new ObjectButton(asloader.loadImage(STR_BUTTON + "ButtonMenu" + i + ".png"), 1, x, y);

            _menu[i].mSize /= 2;
            _menu[i].width /= 2;
            // 幅変更
            _menu[i].mSrc.right /= 2;
            _menu[i].mDst.offsetTo(0, 0);
            _menu[i].mDst.right /= 2;

            if (i == _now) {
                _menu[i].mSrc.offsetTo(_menu[i].width, 0);
                _menu[i].mFlag = 9;
            }
        }

        // mFlag 7 is put on buttons that are not yet open: the item book (before tutorial step 1
        // or before any item is discovered), the shop (before step 2) and the dungeon (with no
        // usable weapon).
        if (!SceneBase.tutorialFlag[1] || !checkItemFlag(false)) {
            // アイテム図鑑
            _menu[ITEM].mFlag = 7;
        }
        if (!SceneBase.tutorialFlag[2]) {
            // 依頼所
            _menu[SHOP].mFlag = 7;
        }
        if (flag == 0) {
            // ダンジョン
            _menu[DUNGEON].mFlag = 7;
        }

        return flag > 0;
    }

    /**
     * Draws notification badges over the menu buttons. Over the shop, it shows the number of
     * active free quests, or "C" when requestFlag is set. Over the MENU button, it appears while
     * achievement entries are pending. A badge shows only once its button's mFrame reaches 24.
     */
    public void drawMenu(ObjectButton[] _menu, Canvas _canvas) {
        int x = 10;
        int y = _menu[0].mScale + 12;
        // sin ranges over -1 to 1, so the badge alpha pulses between 150 and 250.
        int alpha = (int) (200 + Math.sin(mFrame / 3.0f) * 50);
        ObjectBase.anti.setAlpha(alpha);

        // 有効な依頼を数える
        int flag = 0;
        for (int i = 0, end = freeQuest.length; i < end; i++) {
            if (freeQuest[i].mFlag) {
                flag++;
            }
        }

        flag += requestFlag;

        if (flag > 0 && _menu[SHOP].mFrame >= 24) {
            _canvas.drawBitmap(asloader.bmpList.get(0), _menu[SHOP].mPosX + x, _menu[SHOP].mPosY - y, ObjectBase.anti);

            Paint paint = new Paint();
            if (requestFlag > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(25);
                _canvas.drawText("C", _menu[SHOP].mPosX + 26, _menu[SHOP].mPosY - 28, paint);
            } else {
                paint.setColor(Color.WHITE);
                paint.setTextSize(25);
                _canvas.drawText("" + flag, _menu[SHOP].mPosX + 27, _menu[SHOP].mPosY - 28, paint);
            }

        }

        if (SceneBase.resultList.size() > 0 && _menu[MENU].mFrame >= 24) {
            _canvas.drawBitmap(asloader.bmpList.get(0), _menu[MENU].mPosX + x + 50, _menu[MENU].mPosY - y, ObjectBase.anti);
        }

        // ObjectBase.anti is shared, so its alpha is set back to opaque for other drawing.
        ObjectBase.anti.setAlpha(0xFF);
    }

    /**
     * Builds the scene chosen by mNext; its constructor adds it to sceneList. The MENU scene
     * receives 3 when leaving the shop and -1 otherwise.
     */
    public void sceneMenu() {
        switch (mNext) {
            case FORGE:
                new SceneCompose();
                break;
            case ITEM:
                new SceneStorage();
                break;
            case MENU: {
                if (getScene() == SceneBase.scene.SHOP) {
                    new SceneMenu(3);
                } else {
                    new SceneMenu(-1);
                }
                break;
            }
            case SHOP:
                new SceneShop(null);
                break;
            case DUNGEON:
                new SceneSelectDungeon();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only the first of the five buttons that contains the touch point and whose mFrame
     * has reached 25. It calls changeScene, enlarges the button, stores its index in mNext and
     * plays a sound, and returns true; a miss returns false.
     */
    public boolean touchMenu(ObjectButton[] _menu, int _x, int _y) {
        for (int i = 0; i < MAX_MENU; i++) {
            if (_menu[i].mDst.contains(_x, _y) && _menu[i].mFrame >= 25) {
                // かつ非表示であるアイコンを排除
                // 次のシーン呼び出し
                changeScene();

                _menu[i].sizeUp(1);
                mNext = (char) i;

                // 項目別音切り替え
                if (i == FORGE) {
                    // すべての項目を隠す
                    for (int j = 1; j < MAX_MENU; j++) {
                        // Choosing the forge sets mFlag 50 on the other four buttons.
                        _menu[j].mFlag = 50;
                    }

                    Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
                } else {
                    Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Builds the option screen. Slot 10 is a credits panel from Member.txt, whose lines alternate
     * role (even, x 40) and name (odd, x 290) and are drawn in a shadow pass and a face pass.
     * Slots 0, 1 and 2 are the reset, graphics toggle and back buttons; slots 3 to 9 are link
     * buttons 86 px apart from y 350. mFlag is then set to OPTION_FLAG.
     */
    public void createOption(ObjectButton[] _option) {
        // 製作者情報
        Bitmap paper = asloader.loadImage("Graphic/Option/OptionPaper.png");
        Bitmap bmp = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Bitmap.Config.ARGB_8888);
        Rect paperDst = new Rect(0, 0, paper.getWidth(), paper.getHeight());
        Canvas bmpCanvas = new Canvas(bmp);
        bmpCanvas.drawBitmap(paper, null, paperDst, null);
        paper.recycle();

        // 装飾
        Bitmap option = asloader.loadImage("Graphic/Option/FontOption.png");
        Bitmap credit = asloader.loadImage("Graphic/Option/FontCredit.png");
        bmpCanvas.drawBitmap(option, 40, 52, null);
        bmpCanvas.drawBitmap(credit, 40, 220, null);
        option.recycle();
        credit.recycle();

        String[] credits = asloader.loadSentence("Data/Link/Member.txt");
        int posX = 40;
        int posY = 280;
        int nameX = 290;
        int shadow = 2;
        int size = 28;

        fontPaint.setTextSize(size);
        fontPaint.setColor(Color.WHITE);

        for (int i = 0; i < 2; i++) {
            posX = 40 + shadow;
            nameX = 290 + shadow;
            posY = 280 + shadow;
            for (int j = 0, end = credits.length; j < end; j++) {
                if (j % 2 == 0)// 偶数行は役職、奇数行は名前
                {
                    if (i == 1) {
                        // The second pass switches to dark face colours for roles and names; the
                        // first, shadow pass stays white.
                        fontPaint.setColor(Color.rgb(48, 34, 26));// 共通
                    }
                    bmpCanvas.drawText(credits[j], posX + shadow, posY, fontPaint);
                    posY += 38;
                } else {
                    if (i == 1) {
                        fontPaint.setColor(Color.rgb(18, 6, 2));
                    }
                    bmpCanvas.drawText(credits[j], nameX + shadow, posY, fontPaint);
                    posY += 48;
                }
            }

            shadow = 0;// 影化
        }

        _option[MAX_OPTION - 1] = new ObjectButton(bmp, 1, SCREEN_X / 2, SCREEN_Y / 2);
        _option[MAX_OPTION - 1].adFlag = true;

        // 初期化
        _option[0] = new ObjectButton(asloader.loadImage("Graphic/Option/ButtonInit.png"), 1, 470, 110);
        _option[0].adFlag = true;

        // グラフィック
        _option[1] = new ObjectButton(asloader.loadImage("Graphic/Option/GraphicMode.png"), 1, SCREEN_X / 2, 194);
        _option[1].width /= 2;
        _option[1].mSize /= 2;
        // 幅変更
        _option[1].mSrc.right /= 2;
        _option[1].mDst.offsetTo(0, 0);
        _option[1].mDst.right /= 2;
        _option[1].adFlag = true;

        // The toggle shows its right frame while high-quality drawing is off, matching what
        // touchOption does when it flips the mode.
        if (!GameRun.drawHighMode) {
            _option[1].mSrc.offsetTo(_option[1].width, 0);
        }

        // 戻る
        _option[2] = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonBack.png"), 1, SCREEN_X - 130, SCREEN_Y - 120);
        _option[2].adFlag = true;

        // リンク
        posY = 350;

        for (int i = 0; i < MAX_OPTION - 4; i++)// リンクの数
        {
            _option[i + 3] = new ObjectButton(asloader.loadImage("Graphic/Option/ButtonLink.png"), 1, 174, posY);

            // Link index 2 (slot 5) gets mFlag 0 and no adFlag; every other link gets adFlag.
            if (i != 2) {
                _option[i + 3].adFlag = true;
            }
            else// このリンクは無効
            {
                _option[i + 3].mFlag = 0;
            }
            posY += 86;
        }

        // 初期化が終了したのでフラグ変化
        mFlag = OPTION_FLAG;
    }

    /**
     * Builds the confirmation dialog for resetting the game and moves mFlag to OPTION_DECIDE, so
     * touchOption routes the next tap to the dialog.
     */
    public ObjectDialog createOptionDecide() {

        // 選択肢
        String[] questions = asloader.loadSentence("Data/Dialog/Question/OptionInit.txt");
        String[] choices = asloader.loadSentence("Data/Dialog/Choices/YesNo.txt");

        ObjectDialog dialog = new ObjectDialog(createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, SCREEN_Y / 2 - 200, questions, choices, (char) 0, true, true, true);
        mFlag = OPTION_DECIDE;

        return dialog;
    }

    /**
     * In OPTION_DECIDE, a tap on choice 0 wipes all progress through clearStaticField and returns
     * true, and a tap anywhere else cancels. In OPTION_FLAG, the reset button moves mFlag to 90,
     * the toggle flips GameRun.drawHighMode, the back button closes the screen, and a link sets
     * GameRun.linkURL to its number from 1 to 7. All other cases return false.
     */
    public boolean touchOption(ObjectButton[] _option, ObjectDialog _dialog, int _x, int _y) {
        if (mFlag == OPTION_DECIDE) {
            if (_dialog.mChoices[0].mDst.contains(_x, _y)) {
                _dialog.select(0);
                _dialog.dead = true;

                Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);

                // フラグリセット
                clearStaticField();

                mFlag = OPTION_FLAG;

                return true;
            } else {
                _dialog.select(1);
                _dialog.dead = true;

                Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);

                mFlag = OPTION_FLAG;
            }
        } else if (mFlag == OPTION_FLAG) {
            if (_option[0].mDst.contains(_x, _y)) {
                // 初期化
                mFlag = 90;
            } else if (_option[1].mDst.contains(_x, _y)) {
                Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
                if (GameRun.drawHighMode) {
                    // 変更
                    GameRun.drawHighMode = false;
                    _option[1].mSrc.offsetTo(_option[1].width, 0);
                } else {
                    // 変更
                    GameRun.drawHighMode = true;
                    _option[1].mSrc.offsetTo(0, 0);
                }
            } else if (_option[2].mDst.contains(_x, _y)) {
                // 最後に戻す
                for (int i = 0; i < MAX_OPTION; i++) {
                    // Each slot of the caller's array is set to null, so createOption must run
                    // again before the option screen is used.
                    _option[i].mFlag = 50;// 消去される可能性あり
                    _option[i].dead = true;
                    _option[i] = null;
                }

                Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);

                // シーンがタイトルな場合
                if (getScene() == scene.TITLE) {
                    // The title screen gets mFlag 10; other scenes go back to ENABLE.
                    mFlag = 10;
                } else {
                    mFlag = ENABLE;
                }

                return false;
            }
            else
            {
                for (int i = 0; i < MAX_OPTION - 4; i++)// リンクの数 ループ
                {
                    if (_option[i + 3].mDst.contains(_x, _y) && _option[i + 3].mFrame >= 25) {
                        GameRun.linkURL = i + 1;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Empty gesture hooks; the static listGet* methods call them on every registered scene,
     * including ones fading in or out.
     */
    public void onDown(MotionEvent _event) {
    }

    public void singleTap(MotionEvent _event) {
    }

    public void scroll(MotionEvent downEv, MotionEvent scrollEv, float distX, float distY) {
    }

    public void fling(MotionEvent downEv, MotionEvent flingEv, float _flingX, float _flingY) {
    }

    public static void listGetOnDown(MotionEvent _event) {
        for (SceneBase list : sceneList) {
            list.onDown(_event);
        }
    }

    public static void listGetSingleTap(MotionEvent _event) {
        for (SceneBase list : sceneList) {
            list.singleTap(_event);
        }
    }

    public static void listGetScroll(MotionEvent downEv, MotionEvent scrollEv, float distX, float distY) {
        for (SceneBase list : sceneList) {
            list.scroll(downEv, scrollEv, distX, distY);
        }
    }

    public static void listGetFling(MotionEvent downEv, MotionEvent flingEv, float _flingX, float _flingY) {
        for (SceneBase list : sceneList) {
            list.fling(downEv, flingEv, _flingX, _flingY);
        }
    }

    public static void listUpdate() {
        //  処理中に追加されたシーンは次回から処理する
        int end = sceneList.size();
        for (int i = 0; i < end; i++) {
            sceneList.get(i).update();
        }
        // Scenes whose shutdown finished during this pass are removed on the same frame.
        listRemove();
    }

    /**
     * Scenes draw in list order, so ones added later paint on top.
     */
    public static void listDraw(Canvas _canvas) {
        int end = sceneList.size();
        for (int i = 0; i < end; i++) {
            sceneList.get(i).draw(_canvas);
        }
    }

    /**
     * The index advances only when nothing is removed, because remove shifts the later scenes down
     * into slot i.
     */
    public static void listRemove() {
        for (int i = 0; i < sceneList.size(); ) {
            if (sceneList.get(i).mFlag == DISABLE) {
                // 画像を消す
                sceneList.get(i).deleteImage();
                // シーンも消す
                sceneList.remove(i);
            } else {
                i++;
            }

        }
    }

    /**
     * One-time setup before any scene exists: stores the screen size, creates the shared lists,
     * managers, font paint and audio, and allocates every state array. clearStaticField then
     * applies new-game defaults, which it can do only after the arrays and resultList exist.
     * loadData runs afterwards, so saved values overwrite those defaults.
     */
    public static void initStaticField(Context _context, int _x, int _y) {
        sceneContext = _context;
        SCREEN_X = _x;
        SCREEN_Y = _y;

        // The lists are synchronized, but the for-each loops in listGet* iterate them without
        // holding the list's lock.
        sceneList = Collections.synchronizedList(new ArrayList<SceneBase>());
        // 同期化
        resultList = Collections.synchronizedList(new ArrayList<States>());
        // インスタンスの宣言(from アクティビティ)
        ef = new EffectManager(sceneContext);
        fn = new FontManager();
        // 必要なフォント登録
        SceneBase.typeFace = Typeface.createFromAsset(_context.getAssets(), "Data/Font/JCHW00E.TTC");
        SceneBase.fontPaint = new Paint();
        fontPaint.setTypeface(typeFace);
        fontPaint.setAntiAlias(true);

        // 音声
        Audio = new AudioControl(sceneContext);
        Audio.startUpAudioPlayer();
        Audio.loadSoundList();

        // プレイヤー
        plySt = new States();
        // 武器
        wepFlag = new char[MAX_WEAPON];
        wepSt = new StatesWeapon[MAX_WEAPON];
        for (int i = 0; i < MAX_WEAPON; i++) {
            wepSt[i] = new StatesWeapon();
        }
        // 金属
        carryMetal = new char[MAX_METAL];
        flagMetal = new boolean[MAX_METAL];
        // 素材
        carryMat = new char[MAX_MATERIAL];
        flagMat = new boolean[MAX_MATERIAL];
        // システムサポート
        lockChoice = new boolean[MAX_OPTION - 1];
        //特殊フラグ
        tutorialFlag = new boolean[MAX_TUTORIAL];
        // キャラフラグ
        charaFlag = new char[LIMIT_MAX_CHARA];
        // 依頼
        freeQuest = new StatesRequest[MAX_REQUEST];
        for (int i = 0; i < MAX_REQUEST; i++) {
            freeQuest[i] = new StatesRequest();
        }
        actQuest = new StatesRequest();
        // ダンジョン
        dungeonRoom = new boolean[MAX_DUNGEON_SEED][MAX_DUNGEON_ROOM];
        dungeonComp = new int[MAX_DUNGEON_SEED][MAX_DUNGEON_ROOM];
        // ボス
        wantedBoss = new boolean[MAX_BOSS];

        resumeFlag = false;

        // 静的なものを初期化
        clearStaticField();

        // データのロード
        dataManager = new SaveAndLoad(_context);
        dataManager.loadData();

        // 武器の状態を確認
        for (int i = 0; i < MAX_WEAPON; i++) {
            // A weapon whose durability is 0 or less is lowered from usable (3) to state 2.
            if (wepSt[i].itm.st.mLife <= 0 && wepFlag[i] == 3) {
                wepFlag[i] = 2;
            }
        }
    }

    /**
     * Resets all progress to a new game; the option screen's reset also uses it. It replaces every
     * weapon and quest object with a new instance and clears pending results, but leaves audio,
     * scenes and GameRun settings alone. The cleared state is written out at the next saveData
     * call.
     */
    public static void clearStaticField() {
        advLv = 1;
        advExp = 0;
        // At advLv 1 this gives 100, 2 and 1 as the player's starting stats.
        SceneBase.plySt.setStates((advLv * 5) + 95, advLv + 1, (advLv / 10) + 1);
        SceneBase.plySt.mName = " ";
        fame = 0;

        plusHp = 0;
        plusAt = 0;
        plusSp = 0;
        resQuest = 0;
        resWeapon = 0;
        resBreak = 0;
        resDead = 0;
        resKill = 0;
        lucky = 0;
        resultNum = 0;
        resGuard = 0;
        resCritical = 0;
        resDamage = 0;
        resultMoney = 0;
        resDungeon = 0;

        chapterAdvFlag = 0;
        chapterWepFlag = 0;

        storyFlag = 0;
        newWepFlag = 1;
        newAdvFlag = 1;

        resultList.clear();

        wepSelect = 0;
        for (int i = 0; i < MAX_WEAPON; i++) {
            SceneBase.wepSt[i] = new StatesWeapon();
            SceneBase.wepFlag[i] = 0;
        }
        // A new game starts with only slot 0 at state 2.
        SceneBase.wepFlag[0] = 2;

        SceneBase.carryMoney = 0;
        for (int i = 0; i < MAX_METAL; i++) {
            SceneBase.carryMetal[i] = 0;
            SceneBase.flagMetal[i] = false;
        }

        for (int i = 0; i < MAX_MATERIAL; i++) {
            SceneBase.carryMat[i] = 0;
            SceneBase.flagMat[i] = false;
        }

        requestFlag = 0;

        for (int i = 0; i < MAX_TUTORIAL; i++) {
            SceneBase.tutorialFlag[i] = false;
        }

        // 鍛冶
        for (int i = 0, end = MAX_OPTION - 1; i < end; i++) {
            SceneBase.lockChoice[i] = false;
        }

        // Only these two lockChoice entries start as true.
        SceneBase.lockChoice[0] = true;
        SceneBase.lockChoice[5] = true;

        // キャラ
        for (int i = 0; i < LIMIT_MAX_CHARA; i++) {
            SceneBase.charaFlag[i] = 0;
        }

        // 依頼
        for (int i = 0; i < MAX_REQUEST; i++) {
            SceneBase.freeQuest[i] = new StatesRequest();
        }

        actQuest = new StatesRequest();

        // ダンジョン
        for (int i = 0; i < MAX_DUNGEON_SEED; i++) {
            for (int j = 0; j < MAX_DUNGEON_ROOM; j++) {
                SceneBase.dungeonRoom[i][j] = false;
                SceneBase.dungeonComp[i][j] = 0;
            }
        }
        // Only room 5 of dungeon 0 starts unlocked.
        SceneBase.dungeonRoom[0][5] = true;
        SceneBase.dungeonSelect = 0;
        SceneBase.roomSelect = 0;

        for (int i = 0; i < MAX_BOSS; i++) {
            wantedBoss[i] = false;
        }
    }

    /**
     * With _flag true, it marks every held item as discovered and returns whether any item is
     * discovered at all. With _flag false it changes nothing and returns whether any metal or
     * material is discovered, stopping at the first one found.
     */
    static boolean checkItemFlag(boolean _flag) {
        int flag = 0;

        if (_flag) {
            for (int i = 0, end = carryMetal.length; i < end; i++) {
                if (flagMetal[i] == false) {
                    // フラグが立っておらず、所持している場合にだけ変化する
                    if (carryMetal[i] > 0) {
                        flagMetal[i] = true;
                        flag++;
                    }
                } else {
                    flag++;
                }
            }

            for (int i = 0, end = carryMat.length; i < end; i++) {
                if (flagMat[i] == false) {
                    // フラグが立っておらず、所持している場合にだけ変化する
                    if (carryMat[i] > 0) {
                        flagMat[i] = true;
                        flag++;
                    }
                } else {
                    flag++;
                }
            }
        } else {
            for (int i = 0, end = flagMetal.length; i < end; i++) {
                if (flagMetal[i]) {
                    flag++;
                    break;
                }
            }

            // フラグが立っていない場合のみ
            if (flag == 0) {
                for (int i = 0, end = flagMat.length; i < end; i++) {
                    if (flagMat[i]) {
                        flag++;
                        break;
                    }
                }
            }
        }

        return flag > 0;
    }

    /**
     * Adds the selected weapon's mDropExp * _exp / 100, using integer division: 50 and 10 give 5.
     * When the total passes advLv * 2, it resets to 0 with no carry-over and advLv rises by one,
     * so at most one level per call. It then shows a level-up label at (_x, _y) moving upward,
     * plays a sound and returns true.
     */
    public boolean getExperience(int _exp, float _x, float _y) {
        boolean flag = false;

        advExp += wepSt[wepSelect].itm.mDropExp * _exp / 100;

        if (advExp > advLv * 2) {
            advExp = 0;
            advLv++;

            // レベルアップ
            ObjectButton lvup = new ObjectButton(asloader.loadImage("Graphic/Dungeon/FontLevelUp.png"), 1, _x, _y);
            lvup.mFlag = 38;
            lvup.mVecY = -4.0f;
            lvup.mFrame = 35;

            Audio.sound(AudioControl.SE_LVUP, 1.0f, 1.3f);
            flag = true;
        }

        return flag;
    }

    /**
     * Called once by startUp, on the frame the fade-in ends.
     */
    protected abstract void init();

    /**
     * update, sceneMenu and touchOption call this to apply behaviour specific to the shop and
     * title scenes.
     */
    protected abstract scene getScene();

    /**
     * touchMenu calls this when a menu button is tapped, before mNext is set.
     */
    protected abstract void changeScene();

    enum scene {TITLE, MENU, FORGE, ANNEAL, DUNGEON, SHOP, ITEM}
}
