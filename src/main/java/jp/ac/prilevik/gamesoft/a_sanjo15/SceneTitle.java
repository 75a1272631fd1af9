/*
 * Runs the title screen as a frame-driven state machine: update swings a hammer at the logo three
 * times, drops in one word after each strike, then builds the start, option and link buttons.
 * mFlag is the state shared by update and onDown, so a tap can skip the intro, start the game or
 * open the option screen. startUp loads the title music once mCount reaches SCENE_CHANGE_TIME.
 * shutDown fades that music out, then creates the menu scene and switches to the menu music.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class SceneTitle extends SceneBase {
    
    private ObjectButton mForge = null;
    private ObjectButton mFontTap1 = null;
    private ObjectButton mFontTap2 = null;
    private ObjectButton mFontSmith = null;
    
    private ObjectButton mLogo = null;
    private ObjectButton mButtonOption = null;
    private ObjectRotate mHammer = null;
    private ObjectButton mStart = null;
    private ObjectDialog mAPICheck = null;
    private ObjectButton mLink = null;
    
    private ObjectButton mBack = null;
    private ObjectPointing mPoint = null;
    
    private ObjectButton[] mOption;
    private ObjectDialog mOptionDecide = null;
    
    /**
     * Only the background, logo, hammer and smith figure are built here; the three words and the
     * buttons are created later by update, so those fields stay null until their stage is reached.
     */
    SceneTitle() {
        mBack = new ObjectButton(
            asloader.loadImage("Graphic/Back/BackForge.png"),
            1.0,
            SCREEN_X / 2,
            SCREEN_Y / 2
        );
        
        mLogo = new ObjectButton(
            asloader.loadImage("Graphic/Title/Logo.png"),
            1.0,
            SCREEN_X / 2,
            SCREEN_Y / 2 - 100
        );
        mLogo.mFlag = 0;
        
        // The hammer sits 200 right of and 156 above the logo centre, and its mRot is the angle
        // the strike stages in update swing.
        mHammer = new ObjectRotate(
            asloader.loadImage("Graphic/Title/Hammer.png"),
            1.0,
            0,
            200 + mLogo.mPosX,
            mLogo.mPosY - 156,
            0.975f,
            0.5
        );
        
        
        // ロゴ上の鍛冶師
        mForge = new ObjectButton(
            asloader.loadImage("Graphic/Title/Forge.png"),
            1.0,
            mLogo.mPosX,
            mLogo.mPosY
        );
        
        
        // エフェクト読み込み
        ef.loadTitleEffect();
    }
    
    @Override
    protected void init() {}
    
    @Override
    protected void changeScene() {}
    
    @Override
    public void update() {
        super.update();
        
        // 鍛冶師の移動
        mForge.mPosX += (SCREEN_X / 2 - mForge.mPosX) / 10;
        // Each strike adds 24 to mVecX; flipping its sign and scaling by 0.8 every frame turns
        // that kick into a shrinking shake: 24, -19.2, 15.36 and so on.
        mForge.mVecX *= -0.8;
        
        // mFlag drives the title sequence. 3 to 8 are the three hammer strikes, 11 waits for the
        // third word to land, 9 builds the menu once and moves to 10, and 10 waits for input.
        // 89 and 90 are the option screen and its dialog, which onDown tests with >= 89.
        switch (mFlag) {
            case 3:
                
                // The step shrinks as the angle nears 38, but the added 2 keeps it moving, so it
                // passes 36 instead of easing toward 38 without end.
                mHammer.mRot += (38 - mHammer.mRot) / 10 + 2;
                if (mHammer.mRot > 36) mFlag += 1;
                break;
            
            case 4:
                
                // The hammer falls 12 per frame and lands only once below -2; the angle is then
                // reset to 0 so the next swing starts level.
                mHammer.mRot -= 12;
                if (mHammer.mRot < -2) {
                    mHammer.mRot = 0;
                    mFlag += 1;
                    // The word starts at its resting y with an upward speed of 14, and the fall
                    // block at the end of update pulls it back; the strict > test there keeps it
                    // from snapping on this first frame.
                    mFontTap1 = new ObjectButton(
                        asloader.loadImage("Graphic/Title/FontTap1.png"),
                        1.0,
                        mLogo.mPosX - 120,
                        mLogo.mPosY - 26
                    );
                    mFontTap1.mVecY = -14;
                    mForge.mVecX += 24;
                    // All three strikes spawn the forge effect at the same spot left of the logo;
                    // only the last raises its strength from 3.0 to 4.0 and the flash from 100 to
                    // 255.
                    ef.forge(mLogo.mPosX - 120, mLogo.mPosY - 50, 3.0);
                    
                    GameRun.flash_pow = 100;
                    Audio.sound(AudioControl.SE_TITLE, 0.7f, 1.1f);
                }
                break;
            
            case 5:
                
                // The second swing rises a steady 7 per frame, so from 0 it passes 36 after six
                // frames, at 42.
                mHammer.mRot += 7;
                if (mHammer.mRot > 36) mFlag += 1;
                break;
            
            case 6:
                
                mHammer.mRot -= 12;
                // Unlike the other falls, this one lands as soon as the angle goes below 0.
                if (mHammer.mRot < 0) {
                    mHammer.mRot = 0;
                    mFlag += 1;
                    mFontTap2 = new ObjectButton(
                        asloader.loadImage("Graphic/Title/FontTap2.png"),
                        1.0,
                        mLogo.mPosX + 75,
                        mLogo.mPosY - 15
                    );
                    mFontTap2.mVecY = -14;
                    mForge.mVecX += 24;
                    ef.forge(mLogo.mPosX - 120, mLogo.mPosY - 50, 3.0);
                    
                    GameRun.flash_pow = 100;
                    Audio.sound(AudioControl.SE_TITLE, 0.7f, 1.0f);
                }
                break;
            
            case 7:
                
                // The last swing eases toward 58, so it rises higher than the first two before it
                // passes 56.
                mHammer.mRot += (58 - mHammer.mRot) / 12 + 2;
                if (mHammer.mRot > 56) mFlag += 1;
                break;
            
            case 8:
                
                mHammer.mRot -= 15;
                if (mHammer.mRot < -2) {
                    mHammer.mRot = 0;
                    // 11 has no case: the scene waits until the third word lands and sets 9.
                    mFlag = 11;
                    mFontSmith = new ObjectButton(
                        asloader.loadImage("Graphic/Title/FontSmith.png"),
                        1.0,
                        mLogo.mPosX - 44,
                        mLogo.mPosY + 135
                    );
                    mFontSmith.mVecY = -14;
                    mForge.mVecX += 24;
                    ef.forge(mLogo.mPosX - 120, mLogo.mPosY - 50, 4.0);
                    
                    GameRun.flash_pow = 255;
                    Audio.sound(AudioControl.SE_TITLE, 1.0f, 1.2f);
                }
                break;
            
            case 9:
                
                // This case is reached after the third word lands or from a tap that skips the
                // intro, so the words may still be null. Setting their mFlag to 99 also halts the
                // fall blocks below, which run only while mFlag is 0.
                if (mFontTap1 != null) mFontTap1.mFlag = 99;
                if (mFontTap2 != null) mFontTap2.mFlag = 99;
                if (mFontSmith != null) mFontSmith.mFlag = 99;
                if (mHammer != null) mHammer.mFlag = 99;
                if (mForge != null) mForge.mFlag = 99;
                
                // ロゴの動き
                mLogo.mFrame = 25;
                
                // STARTボタンの生成
                mStart = new ObjectButton(
                    asloader.loadImage("Graphic/Button/ButtonStart.png"),
                    1.0,
                    SCREEN_X / 2,
                    SCREEN_Y - 180
                );
                mStart.adFlag = true;
                mStart.mFrame = 25;
                
                // OPTIONボタンの生成
                mButtonOption = new ObjectButton(
                    asloader.loadImage("Graphic/Button/ButtonOption.png"),
                    1.0,
                    70,
                    30
                );
                // mDst is moved to the origin before its right edge is halved, so the tap area
                // that onDown tests becomes a top-left rectangle half the image's width.
                mButtonOption.width /= 2;
                mButtonOption.mSize /= 2;
                mButtonOption.mSrc.right /= 2;
                mButtonOption.mDst.offsetTo(0, 0);
                mButtonOption.mDst.right /= 2;
                
                // チュートリアルフラグがofだったら発動
                if (tutorialFlag[5] == false) {
                    // The tap pointer appears only until the start button has been tapped while it
                    // shows, because onDown then sets tutorialFlag[5].
                    mPoint = new ObjectPointing(mStart.mPosX, mStart.mPosY - 120, 0);
                    mPoint.pointTap(mStart.mPosY - 70, 0);
                }
                
                mLink = new ObjectButton(
                    asloader.loadImage("Graphic/Title/Link.png"),
                    1.0,
                    SCREEN_X - 110,
                    SCREEN_Y - 30
                );
                
                // Moving on to 10 makes this build run only once.
                mFlag++;
                break;
            
            case 10:
                // STARTボタンのエフェクト
                ef.select(
                    mStart.mPosX,
                    mStart.mPosY,
                    Math.random() * 2 + 1.5,
                    Math.random() * 2 * 3.14,
                    (char) 0
                );
                break;
            
            // OPTION画面
            case 89:
                // A new array of MAX_OPTION buttons is filled by createOption; onDown passes it to
                // touchOption while mFlag is 89 or more.
                if (mOption != null) mOption = null;
                mOption = new ObjectButton[MAX_OPTION];
                createOption(mOption);
                break;
            
            // ダイアログ
            case 90:
                if (mOptionDecide != null) mOptionDecide = null;
                // The dialog built here is the one onDown passes to touchOption along with the
                // option buttons.
                mOptionDecide = createOptionDecide();
                break;
            
            default:
                break;
        }
        
        // タイトルフォント1の移動
        if (mFontTap1 != null && mFontTap1.mFlag == 0) {
            // The word's speed grows by 1 each frame; once it sinks past its resting y it is
            // snapped there, stopped, and flagged so this block no longer runs.
            mFontTap1.mVecY += 1;
            if (mFontTap1.mPosY > (mLogo.mPosY - 26)) {
                mFontTap1.mPosY = mLogo.mPosY - 26;
                mFontTap1.mVecY = 0;
                mFontTap1.mFlag += 1;
            }
        }
        
        // タイトルフォント2の移動
        if (mFontTap2 != null && mFontTap2.mFlag == 0) {
            mFontTap2.mVecY += 1;
            if (mFontTap2.mPosY > (mLogo.mPosY - 15)) {
                mFontTap2.mPosY = mLogo.mPosY - 15;
                mFontTap2.mVecY = 0;
                mFontTap2.mFlag += 1;
            }
        }
        
        // タイトルフォント3の移動
        if (mFontSmith != null && mFontSmith.mFlag == 0) {
            mFontSmith.mVecY += 1;
            if (mFontSmith.mPosY > (mLogo.mPosY + 135)) {
                mFontSmith.mPosY = mLogo.mPosY + 135;
                mFontSmith.mVecY = 0;
                // The third word landing is what ends the wait at 11, by moving on to 9.
                mFlag = 9;
                mFontSmith.mFlag += 1;
            }
        }
        
        
    }
    
    @Override
    public void draw(Canvas _canvas) {
        super.draw(_canvas);
        
    }
    
    @Override
    public void startUp() {
        super.startUp();
        if (this.mCount >= SCENE_CHANGE_TIME) {
            Audio.stopBGM(true);
            Audio.loadBGM("Title");
            Audio.startBGM();
        }
    }
    
    @Override
    public void shutDown() {
        super.shutDown();
        // The volume follows mCount / 15, so a count of 15 plays at 1.0 and a count of 6 at 0.4.
        Audio.changeBGMVolume(mCount / 15.0f);
        // Once mCount is 0 or less, a SceneMenu is created with 5 and the menu music replaces the
        // title music.
        if (mCount <= 0) {
            new SceneMenu(5);
            Audio.stopBGM(true);
            Audio.loadBGM("Menu");
            Audio.startBGM();
        }
    }
    
    @Override
    public scene getScene() {
        return scene.TITLE;
    }
    
    // タップの処理
    @Override
    public void onDown(MotionEvent _event) {
        // Any mFlag at or above 89 sends taps to the option screen. Between 3 and 9, and at 11, a
        // tap skips the intro by jumping to 9. Start, option and link only react at 10.
        if (mFlag >= 89) {
            int x = (int) _event.getX();
            int y = (int) _event.getY();
            touchOption(mOption, mOptionDecide, x, y);
        } else if (mFlag >= 3) {
            if (mFlag == 10) {
                int x = (int) _event.getX();
                int y = (int) _event.getY();
                // The start button is tested first, so a tap on it never reaches the option or
                // link tests.
                if (mStart != null && mStart.mDst.contains(x, y)) {
                    // SHUT_DOWN leaves the intro and menu range, so update does nothing more here.
                    mFlag = SHUT_DOWN;
                    mStart.sizeUp(1);
                    Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
                    
                    // チュートリアルフラグがofだったら発動
                    if (mPoint != null) {
                        // If the tutorial pointer is showing, it is given mFlag 50 and
                        // tutorialFlag[5] is set, so case 9 will not create it again.
                        mPoint.mFlag = 50;
                        mPoint.mVecY = 0;
                        tutorialFlag[5] = true;
                    }
                } else {
                    // The option and link tests are separate ifs, so a tap inside both rectangles
                    // triggers both.
                    if (mButtonOption != null && mButtonOption.mDst.contains(x, y)) {
                        mFlag = 89;
                        Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
                        if (tutorialFlag[12] == false) {
                            tutorialFlag[12] = true;
                        }
                    }
                    if (mLink.mDst.contains(x, y)) {
                        GameRun.linkURL = 3;
                        Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
                    }
                }
            } else {
                // Any tap from 3 to 9, or at 11, jumps straight to the menu build.
                mFlag = 9;
            }
        }
    }
}
