/*
 * Runs a menu scene that shows the back image, the assistant, the menu buttons, the held weapon
 * with the hero's hand, and a talk window whose text comes from tutorial flags or the _talk code
 * passed in. Queued results are shown one at a time through resultFlag, turned into rewards and
 * then removed from resultList. update drives the small state machine kept in mFlag: TUTORIAL once
 * talk ends, 89 and 90 for the option screen, SHUT_DOWN when leaving. onDown and scroll only set
 * watchWeapon and wepChange, and the next update rebuilds the weapon note from them. draw adds its
 * overlays only while mFlag equals ENABLE.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneMenu extends SceneBase {
	
	/**
	 * Each tip count is the number of numbered tip files the random picks below draw from,
	 * starting at 0.
	 */
	final char TITLE_TIPS_MAX	 = 10;
	final char FORGE_TIPS_MAX	 = 12;	// 鍛冶
	final char SHOP_TIPS_MAX	 = 4;	// 店
	final char DEAD_TIPS_MAX	 = 4;	// 死亡
	final char DUNGEON_TIPS_MAX  = 6;	// ダンジョン
	/**
	 * An mFlag state, not a tip count: onDown sets it when the last talk page is passed, and
	 * update places the tutorial pointer and returns to ENABLE.
	 */
	final char TUTORIAL			 = 30;	// チュートリアル
	
	final String STR_CHARA = "Graphic/Character/";
	
	private ObjectRotate mWeapon;
	private ObjectButton mMenu[] = null;
	private ObjectButton mHeroHand = null;
	/**
	 * Weapon slot whose note and graphic are shown; it starts at wepSelect and is moved by the
	 * arrows and swipes.
	 */
	private int watchWeapon;
	
	private ObjectButton mButtonOption = null;
	private ObjectButton mWeaponNote = null;
	private ObjectButton mSlide[] = null;
	private ObjectButton mOption[] = null;
	
	private ObjectButton chapAdv = null;
	private ObjectButton chapWep = null;
	private ObjectButton mAdvNew = null;
	private ObjectButton mWepNew = null;
	
	private ObjectResult mResult = null;
	private ObjectDialog mOptionDecide = null;
	private ObjectChara mAssistant = null;
	private ObjectMoney mMoney = null;
	
	private ObjectFire mFire = null;
	
	private ObjectPointing mPoint = null;
	
	private ObjectButton mTalk = null;
	private String mTalkList[] = null;
	
	private boolean itemFlag;
	private boolean initFlag;
	/**
	 * mTalkCnt is the current four-line page of mTalkList, and mTalkMax is the last page index.
	 */
	private int mTalkCnt,mTalkMax;
	
	/**
	 * 0 means no results, 1 means show the next queued result, 2 means waiting for a tap on it, 3
	 * means apply it and remove it.
	 */
	private int resultFlag;
	/**
	 * Number of weapon slots whose wepFlag is 3; the slide arrows are offered only when this is
	 * above 1.
	 */
	private int wepCount;
	/**
	 * Pending direction of a weapon change, -1 or 1, set by touch or swipe and used by the next
	 * update; 0 means none.
	 */
	private int wepChange;
	
	//*//* コンストラクタ
	SceneMenu(int _talk){
		BG = new ObjectBack( SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackMenu.png") );
		mFire = new ObjectFire( asloader.loadImage("Graphic/Effect/ForgeFire.png") );
		mMoney = new ObjectMoney( false, true );
		mAssistant = new ObjectChara( asloader.loadImage("Graphic/Character/Assistant.png"), 
				220, SCREEN_Y-390, 4 );
		
		mMenu = new ObjectButton[6];
		// The weapon and hand objects exist only when createMenu succeeds, which is why
		// changeScene checks mHeroHand before touching mWeapon.
		if( createMenu( mMenu, MENU ) ){
			mWeapon = new ObjectRotate( createWeaponImage(wepSt[wepSelect], 0.5, true), 1.0, 58, 138,
					(float)(672 + Math.sin(mFrame/14.0f)*2), 0.0, 0.0 );
			
			int[] handle_point = asloader.loadNumbers("Data/Weapon/Handle"+wepSt[wepSelect].mHandle+".txt");
			Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle"+wepSt[wepSelect].mHandle+".png");
			int handleH = handle.getHeight();
			handle.recycle();
			
			// Shifts the drawn image so it turns around the handle grip point read from the handle
			// data file, scaled by the same 0.5 used for the weapon image.
			mWeapon.mDst.offsetTo( -mWeapon.mSize, (int)( -(mWeapon.height-((handleH-handle_point[1])*0.5f)) ));
			
			mHeroHand = new ObjectButton( asloader.loadImage("Graphic/Character/Hand.png"),
					1.0f, 152, 666 );
			mHeroHand.mPosY = (float)(668 + Math.sin(mFrame/14.0f)*2);
			watchWeapon = wepSelect;
			
			for(int i=0; i<MAX_WEAPON; i++)
				if( wepFlag[i] == 3 ){ wepCount++; }
		}
		
		itemFlag = checkItemFlag( true );
		initFlag = false;
		// Tutorial steps are taken strictly in order, so only the first unfinished step loads its
		// text; the item step also needs an item to exist.
		if( !tutorialFlag[0] ){			// 初回
			mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial0.txt");
		}else if( !tutorialFlag[1] ){
			mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial1.txt");
		}else if( !tutorialFlag[2] && itemFlag ){
			mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial2.txt");
			mMenu[ITEM].mFlag=10;
		}else if( tutorialFlag[2] && !tutorialFlag[3] ){
			mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial3.txt");
			if( !freeQuest[0].mFlag ){
				freeQuest[0].copyRequest( asloader.loadRequest("Data/Request/Tutorial.txt") );
				freeQuest[0].mNum = 0;
			}
		}else if( tutorialFlag[3] && !tutorialFlag[7] ){
			// Tips 2 and 3 are shown once each, right after the tutorial, because their flags are
			// set as soon as they load.
			mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips2.txt");
			tutorialFlag[7] = true;
		}else if( tutorialFlag[7] && !tutorialFlag[9] ){
			mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips3.txt");
			tutorialFlag[9] = true;
		}else if( _talk >= 0 ){
			if( _talk == 0 ){	// 鍛冶場
				if( !CharactorTalkEvent() ){
					// The roll covers 0 to 14, so 12 to 14 (at least FORGE_TIPS_MAX) lead to a
					// metal tip, a 3 in 15 chance, and 0 to 11 lead to an anneal tip.
					int tip = (int)(Math.random()*15);
					if( tip >= FORGE_TIPS_MAX ){
						int metalVar=0;
						for( int t=0; t<11; t++)
							if( flagMetal[t] ){ metalVar++; }
						// Compound assignment on an int truncates the half. For example, 5 known
						// metals give 2, and 0 or 1 metals give 0, so tip becomes 0.
						metalVar *= 0.5;
						// Math.min caps tip at 4. This cap is reached only when metalVar is 5, that
						// is, with 10 or 11 metals known.
						tip = (int)(Math.min(4,(Math.random()*metalVar)));
						mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/MetalTips"+tip+".txt");
					}else{
						mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/AnnealTips"+tip+".txt");
					}
				}
			}else if( _talk == 3 ){	// 商店
				if( !CharactorTalkEvent() ){
					// Only about half of the shop visits get a tip; otherwise mTalkList stays null
					// and no talk window is made.
					if( Math.random()*100 >= 50.0 ){
						// 0 to 3 give shop tips, 4 gives the story tip for storyFlag, and 5 or 6
						// give a fame tip chosen by resQuest/10, so resQuest 25 loads FameTips2.
						int tip = (int)(Math.random()*7);
						if( tip < SHOP_TIPS_MAX ){
							mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/ShopTips"+tip+".txt");
						}else if( tip == 4 ){
							mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/StoryTips"+storyFlag+".txt");
						}else{
							mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/FameTips"+(resQuest/10)+".txt");
						}
					}
				}
			}else if( _talk == 4 ){
				// The roll comes before the story check: 7 gives an anneal tip, 6 a fame tip, and
				// 0 to 5 a dungeon tip.
				int tip = (int)(Math.random()*8);
				if( !CharactorTalkEvent() ){
					if( tip==7  ){
						tip = (int)(Math.random()*FORGE_TIPS_MAX);
						mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/AnnealTips"+tip+".txt");
					}else if( tip==6 ){
						mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/FameTips"+(resQuest/10)+".txt");
					}else{
						mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips"+tip+".txt");
					}
				}
			}else if( _talk == 5 ){
				if( !CharactorTalkEvent() ){
					int tip = (int)(Math.random()*TITLE_TIPS_MAX);
					mTalkList = asloader.loadSentence("Data/Talk/Tips/TitleTips/TitleTips"+tip+".txt");
				}
			}else{
				// Any other non-negative _talk value, including 1, 2 and values above 5, loads a
				// random tip from DeadTips0 to DeadTips3.
				int tip = (int)(Math.random()*DEAD_TIPS_MAX);
				mTalkList = asloader.loadSentence("Data/Talk/Tips/DeadTips/DeadTips"+tip+".txt");
			}
		}
		if( mTalkList == null )
			{}
		else if( mTalkList.length >= 4 ){
			mTalk = new ObjectButton( asloader.loadImage("Graphic/System/WindowTalk.png"), 1.0, SCREEN_X/2, 170 );
			mTalk.mFlag = 0;
			mTalkCnt = 0;
			mTalkMax = (mTalkList.length/4)-1;	// 0始まり
			if( mTalkMax < 0 ){ mTalkMax = 0; }
		}
		
		if( tutorialFlag[3] ){	// 章の取得表示
			// Each check is repeated until it returns false, so every chapter earned since the
			// last visit is counted before the labels are drawn.
			while( adventureChapterCheck() ){}
			while( weaponChapterCheck(wepSt[wepSelect]) ){}
			
			Bitmap bmpAdv = Bitmap.createBitmap( SCREEN_X, 60, Bitmap.Config.ARGB_8888 );
			Bitmap bmpWep = Bitmap.createBitmap( SCREEN_X, 60, Bitmap.Config.ARGB_8888 );
			
			Bitmap winAdv = asloader.loadImage("Graphic/System/WindowAdventure.png");
			Bitmap winWep = asloader.loadImage("Graphic/System/WindowWeapon.png");
			Canvas canvAdv = new Canvas(bmpAdv);
			Canvas canvWep = new Canvas(bmpWep);
			
			canvAdv.drawBitmap( winAdv, 0,0, null);
			canvWep.drawBitmap( winWep, 0,0, null);
			
			String[] strAdv = asloader.loadSentence("Data/Result/ChapterAdventure.txt");
			String[] strWep = asloader.loadSentence("Data/Result/ChapterWeapon.txt");
			
			fontPaint.setTextSize(23);
			fontPaint.setColor(Color.WHITE);
			// chapterAdvFlag and chapterWepFlag index the chapter name lists directly, so each
			// must stay below the number of lines in its file.
			canvAdv.drawText( "冒险 "+(chapterAdvFlag+1)+"章 : "+strAdv[chapterAdvFlag], 20, 37, fontPaint);
			canvWep.drawText( "锻造"+(chapterWepFlag+1)+"章 : "+strWep[chapterWepFlag],    20, 37, fontPaint);
			
			// Both chapter panels start parked to the right at SCREEN_X*1.5-140 and move to the
			// centre only when a new chapter was reported.
			chapAdv = new ObjectButton(bmpAdv, 1.0, SCREEN_X*1.5f-140, SCREEN_Y-165);
			chapAdv.adFlag = true;
			chapWep = new ObjectButton(bmpWep, 1.0, SCREEN_X*1.5f-140, SCREEN_Y-245);
			chapWep.adFlag = true;
			
			if( newAdvFlag > 0 ){
				chapAdv.mPosX = SCREEN_X/2;
				if( newAdvFlag == 2 ){
					mAdvNew = new ObjectButton( asloader.loadImage("Graphic/System/New.png"),
							1.0, 50+(chapAdv.mPosX-chapAdv.mSize), chapAdv.mPosY-chapAdv.mScale );
					mAdvNew.adFlag = true;
				}
			}
			if( newWepFlag > 0 ){
				chapWep.mPosX = SCREEN_X/2;
				if( newWepFlag == 2 ){
					mWepNew = new ObjectButton( asloader.loadImage("Graphic/System/New.png"),
							1.0, 50+(chapWep.mPosX-chapWep.mSize), chapWep.mPosY-chapWep.mScale );
					mWepNew.adFlag = true;
				}
			}
			// Clearing both flags makes the centred panel and New badge appear on this visit only.
			newAdvFlag = 0;
			newWepFlag = 0;
		}
		
		gameSpeed = 1;
		
		if( resultList.size() > 0 ){
			resultFlag = 1;
		}else{
			resultFlag = 0;
		}
		
		mSlide = new ObjectButton[2];
		mSlide[0] = new ObjectButton( asloader.loadImage("Graphic/System/ArrowL.png"),
				1.0, 25, 126 );
		mSlide[0].adFlag = true;
		mSlide[0].mFlag = 0;
		
		mSlide[1] = new ObjectButton( asloader.loadImage("Graphic/System/ArrowR.png"),
				1.0, SCREEN_X-25, 126 );
		mSlide[1].adFlag = true;
		mSlide[1].mFlag = 0;
		
		mButtonOption = new ObjectButton( asloader.loadImage("Graphic/Button/ButtonOption.png"),
				1.0, 70, 30 );
		// Only the left half of the option image is used, so width, mSize and both rectangles are
		// halved together to keep hit tests and drawing in step.
		mButtonOption.width/=2;
		mButtonOption.mSize/=2;
		mButtonOption.mSrc.right/=2;
		mButtonOption.mDst.offsetTo( 0, 0 );
		mButtonOption.mDst.right/=2;
		
		// The order of these loads matches the bmpList indices used later: 0 for the blinking
		// marker, 1 for the result window, 2 for the icon sheet in the weapon note.
		asloader.loadListImage("Graphic/System/Attention.png");
		asloader.loadListImage("Graphic/System/ResultFlash.png");
		asloader.loadListImage("Graphic/System/Subject.png");
		
		// With no talk the weapon note is built at once; with talk it is built by update when the
		// talk ends and mFlag passes through TUTORIAL.
		if( mTalk == null )
			if( wepFlag[wepSelect] == 3 ){
				watchWeapon = wepSelect;
				createWeaponNote( 0 );
			}
	}
	
	//*//* initメソッド
	protected void init(){
	}
	
	//*//* endメソッド
	protected void end(){
		// Every field is set to null after the base class ends, and array slots are cleared one by
		// one.
		super.end();
		
		mWeapon = null;
		mAdvNew = null;
		mWepNew = null;
		mHeroHand = null;
		mButtonOption = null;
		mWeaponNote = null;
		chapAdv = null;
		chapWep = null;
		
		mResult = null;
		mOptionDecide = null;
		mAssistant = null;
		mMoney = null;
		mFire = null;
		mPoint = null;
		mTalk = null;
		
		if( mSlide != null ){
			for(int i=0,max=mSlide.length; i<max; i++)
				mSlide[i] = null;
		}
		if( mTalkList != null ){
			for(int i=0,max=mTalkList.length; i<max; i++)
				mTalkList[i] = null;
		}
		if( mMenu != null ){
			for(int i=0,max=mMenu.length; i<max; i++)
				mMenu[i] = null;
		}
		if( mOption != null ){
			for(int i=0,max=mOption.length; i<max; i++)
				mOption[i] = null;
		}
	}
	
	//*//* 更新処理
	public void update(){
		super.update();
		
		if( mFlag >= ENABLE ){
			// Results are shown one per tap: state 1 opens a window for the head of resultList,
			// and when the list is empty the talk window is opened instead.
			if( resultFlag == 1 ){
				if( resultList.size() > 0 ){
					if( mResult != null ) mResult = null;
					mResult = new ObjectResult(
						createResultImage( resultList.get(0) ), asloader.bmpList.get(1));
					resultFlag = 2;
				}else{	// 終わり
					resultFlag = 0;
					if( mTalk != null ) mTalk.mFlag = 10;
				}
			}else if( resultFlag == 3 ){
				// mSpeed encodes the reward: negative is money, up to 10 adds HP, 11 to 20 adds
				// attack minus 10, 21 to 30 adds speed minus 20. For example 23 adds 3 to plusSp.
				if( resultList.get(0).mSpeed < 0 ){
					mMoney.closing( resultList.get(0).mSpeed );
					Audio.sound( AudioControl.SE_MONEY, 1.0f, 1.0f );
				}else if( resultList.get(0).mSpeed <= 10 ){
					plusHp += resultList.get(0).mSpeed;
				}else if( resultList.get(0).mSpeed <= 20 ){
					plusAt += resultList.get(0).mSpeed-10;
				}else if( resultList.get(0).mSpeed <= 30 ){
					plusSp += resultList.get(0).mSpeed-20;
				}else if( resultList.get(0).mSpeed < 1000 ){	// 1000 ~は素材
					if( carryMetal[resultList.get(0).mSpeed-100] < 20 ){	// -100はインデックス
						carryMetal[resultList.get(0).mSpeed-100]++;
					}
				}else{
					if( carryMat[resultList.get(0).mSpeed-1000] < 20 ){		// -1000はインデックス
						carryMat[resultList.get(0).mSpeed-1000]++;
					}
				}
				
				resultList.remove(0);
				resultNum++;
				// Every twelfth applied result, counted across visits by resultNum, calls
				// goodFortune.
				if( resultNum%12 == 0 ) goodFortune( true );
				
				resultFlag = 1;
			}
			
			// Runs for one update after the last talk page: the pointer is placed over the menu
			// button for the current tutorial step, then mFlag returns to ENABLE.
			if( mFlag == TUTORIAL ){
				if( !tutorialFlag[0] ){
					mPoint = new ObjectPointing( mMenu[FORGE].mPosX+10, mMenu[FORGE].mPosY-120, 0 );
					mPoint.pointTap( mMenu[FORGE].mPosY-70, 0 );
				}else if( !tutorialFlag[1] ){
					mPoint = new ObjectPointing( mMenu[DUNGEON].mPosX-10, mMenu[DUNGEON].mPosY-120, 0 );
					mPoint.pointTap( mMenu[DUNGEON].mPosY-80, 0 );
				}else if( !tutorialFlag[2] && itemFlag ){
					mPoint = new ObjectPointing( mMenu[ITEM].mPosX, mMenu[ITEM].mPosY-120, 0 );
					mPoint.pointTap( mMenu[ITEM].mPosY-70, 0 );
				}else if( tutorialFlag[2] && !tutorialFlag[3] ){
					mPoint = new ObjectPointing( mMenu[SHOP].mPosX, mMenu[SHOP].mPosY-120, 0 );
					mPoint.pointTap( mMenu[SHOP].mPosY-70, 0 );
				}
				mFlag = ENABLE;
				if( wepFlag[wepSelect] == 3 ){
					watchWeapon = wepSelect;
					createWeaponNote( 0 );
				}
			}
			
			// Consumes a change set by onDown or scroll, so the note is rebuilt at most once per
			// update.
			if( wepChange != 0 ){
				createWeaponNote( wepChange );
				wepChange = 0;
			}
			
			// The option objects are rebuilt on every update in which mFlag holds 89 or 90.
			if( mFlag == 89 ){		// 設定画面作成
				if( mOption != null ) mOption = null;
				mOption = new ObjectButton[MAX_OPTION];
				createOption( mOption );
			}else if( mFlag == 90 ){
				if( mOptionDecide != null ) mOptionDecide = null;
				mOptionDecide = createOptionDecide();
			}
			
			if( wepFlag[wepSelect] == 3 ){
				// Weapon and hand bob together by up to 2 pixels on a sine of the frame count.
				mWeapon.mPosY = (float)(672 + Math.sin(mFrame/14.0f)*2);
				mHeroHand.mPosY = (float)(668 + Math.sin(mFrame/14.0f)*2);
			}
			
			// Set when the option screen reports a return. The target 99 makes shutDown open the
			// title scene.
			if( initFlag ){
				mFlag = SHUT_DOWN;
				mNext = 99;
			}
		}
	}

	//*//* 描画処理
	public void draw( Canvas _canvas ){
		super.draw( _canvas );	// BGの表示を補助
		
		if( mFlag == ENABLE ){
			drawMenu( mMenu, _canvas );
			if( mTalk != null ){
				drawTalk( _canvas );
				// The marker beside the talk window appears only after the window is fully open
				// (mFrame 25) and still open for reading.
				if( mTalkCnt<=mTalkMax )
					if( mTalk.mFrame == 25 && mTalk.mFlag == 0 ){
						_canvas.drawBitmap( asloader.bmpList.get(0),
							SCREEN_X-85, mTalk.mPosY+10, ObjectBase.anti );
					}
			}
			// Until the option button is first tapped (tutorialFlag[12]), the marker above it
			// blinks with alpha 150 to 250.
			if( !tutorialFlag[12] ){
				int alpha = (int)(200+(Math.sin(mFrame/3.0f)*50));
				ObjectBase.anti.setAlpha(alpha);
				_canvas.drawBitmap( asloader.bmpList.get(0),
					mButtonOption.mPosX+30, mButtonOption.mPosY-14, ObjectBase.anti );
				ObjectBase.anti.setAlpha(255);
			}
			
			// The shared paint alpha is reset so later drawing with ObjectBase.anti is not left
			// faded.
			ObjectBase.anti.setAlpha(255);
		}
	}
	
	//*//* 処理開始時処理
	public void startUp(){
		super.startUp();
		
		// The talk window opens once the scene change time has passed, but not while results are
		// still queued.
		if( mCount >= SCENE_CHANGE_TIME )
			if( mTalk != null )
				if( resultFlag == 0 )
					mTalk.mFlag = 10;
	}
	
	//*//* 処理終了時処理
	public void shutDown(){
		super.shutDown();
		
		// When the countdown reaches zero, mNext 99 first creates the title scene, and sceneMenu
		// is called in every case.
		if( mCount <= 0 ){
			if( mNext == 99 ) new SceneTitle();
			
			sceneMenu();
		}
	}
	
	//*//* シーン切替準備
	protected scene getScene(){ return scene.MENU; }
	
	protected void changeScene(){
		// Flag 50 is the value this scene uses to close objects; the characters, weapon, hand,
		// talk and pointer all get it before SHUT_DOWN.
		ObjectBase.changeFlag( ObjectBase.type.CHARA, (char) 50 );
		if( mHeroHand != null ){
			mWeapon.mFlag = 50;
			mHeroHand.mFlag = 50;
		}
		if( mTalk != null ){
			mTalk.mFlag = 50;
		}
		if( mPoint != null ){
			mPoint.mVecY = 0;
			mPoint.mFlag = 50;
		}
		
		mFlag = SHUT_DOWN;
	}
	
	//*//* テキスト表示
	private void drawTalk( Canvas _canvas ){
		// Text is drawn only once the window has finished opening (mFrame 25 or more).
		if( mTalk.mFlag == 0 && mTalk.mFrame >= 25 ){
			int fontSize = 27;
			int shadow = 2;	// 多少濃い
			int talkCnt = mTalkCnt;
			
			fontPaint.setTextSize( fontSize );
			fontPaint.setColor( Color.WHITE );
			
			int talkEnd = mTalkList.length;
			// Caps the page at mTalkMax, since onDown can briefly push mTalkCnt past it.
			if( mTalkCnt > mTalkMax ) talkCnt = mTalkMax;	// 過度にスクロールを許可しない
			
			// Two passes: the first draws white text 2 pixels down and right as an outline, the
			// second draws dark text in place.
			for(int i=0; i<2; i++){
				for(int k=0,max=4; k<max; k++){
					// A last page with fewer than four lines stops at the end of the array.
					if( talkCnt*4+k < talkEnd ){	// 配列の範囲内
						if( mTalkList[talkCnt*4+k] != null ){
							_canvas.drawText( mTalkList[talkCnt*4+k],
								shadow+40, k*34+43+shadow +mTalk.mDst.top, fontPaint );
						}
					}
				}
				fontPaint.setColor( Color.rgb(25,5,5) );
				shadow = 0;
			}
			return;
		}
		return;
	}
	
	//*//* 武器の詳細表示
	/**
	 * 
	 * @param _x 画面外位置の割合スライド方向 0 なら画面内
	 */
	private void createWeaponNote( int _x ){
		// 画面内  : SCREEN_X/2 + SCREEN_X*0
		// 画面右外: SCREEN_X/2 + SCREEN_X*1
		// 画面左外: SCREEN_X/2 + SCREEN_X*-1
		ObjectButton wepNote =
				new ObjectButton( createWindowImage( 640, 130,
				asloader.loadImage("Graphic/System/WindowNote.png") ),
				1.0,
				SCREEN_X/2 + SCREEN_X*_x, 126
				);
		
		Canvas canvas = new Canvas( wepNote.mImg );
		
		int name = 24;
		int stP = 22;
		int note = 20;
		
		// Four 60 by 30 cells are copied from the icon sheet (bmpList index 2) at source rows 0,
		// 30, 180 and 150 into two rows of the note.
		Rect src = new Rect(0,0, 60,30);
		Rect dst = new Rect(0,0, 60,30);
		int posY = 50;	// これでセンタリング
		dst.offsetTo( 60, posY );
		canvas.drawBitmap( asloader.bmpList.get(2), src, dst, null );
		src.offsetTo( 0,30 );
		dst.offsetTo( 220, posY );
		canvas.drawBitmap( asloader.bmpList.get(2), src, dst, null );
		src.offsetTo( 0,180 );
		dst.offsetTo( 430, posY );
		canvas.drawBitmap( asloader.bmpList.get(2), src, dst, null );
		
		posY += 35;
		src.offsetTo( 0,150 );
		dst.offsetTo( 60, posY );
		canvas.drawBitmap( asloader.bmpList.get(2), src, dst, null );
		
		fontPaint.setTextSize( name );	// 名前
		fontPaint.setColor( Color.BLACK );
		canvas.drawText( wepSt[watchWeapon].itm.st.mName, 62, 40, fontPaint );
		fontPaint.setColor( Color.WHITE );
		canvas.drawText( wepSt[watchWeapon].itm.st.mName, 60, 38, fontPaint );
		fontPaint.setColor( Color.BLACK );
		int shadow = 2;	// 多少濃い
		// Two passes as in drawTalk: a black shadow offset by 2 pixels, then the white text on
		// top.
		for(int i=0,max=2; i<max; i++){
			int posX = 125+shadow;	// 右に表示したいため
			posY = 15+shadow +name+ 32;	// 名前の下
			fontPaint.setTextSize( stP );
			canvas.drawText( (wepSt[watchWeapon].itm.st.mAtk+""), posX,posY, fontPaint );
			
			// Durability as a whole percent of maxLife, which must be nonzero here; for example
			// life 30 of 100 gives 30, which is below 40, so the foreground pass is tinted yellow.
			int per = (wepSt[watchWeapon].itm.st.mLife*100)/wepSt[watchWeapon].maxLife;
			if( i == 1 ){
				if( per < 15 ) fontPaint.setColor( Color.rgb(255,155,180) );
				else if( per < 40 ) fontPaint.setColor( Color.rgb(255,255,180) );
			}
			String strPer = " ("+per+"%)";
			canvas.drawText(
					(wepSt[watchWeapon].itm.st.mLife+"")+strPer, posX+160,posY, fontPaint );
			if( i == 1 ) fontPaint.setColor( Color.WHITE );
			canvas.drawText( (wepSt[watchWeapon].itm.st.mSpeed+""), posX+370,posY, fontPaint );
			posY += 38;
			
			fontPaint.setTextSize( note );
			canvas.drawText( wepSt[watchWeapon].itm.mSpecial, posX, posY, fontPaint );
			
			fontPaint.setColor( Color.WHITE );
			shadow = 0;
		}
		
		// For a slide, the old note leaves toward the opposite side and the new one slides in from
		// _x; with _x 1 the old note heads to SCREEN_X/2 - SCREEN_X.
		if( _x != 0 ){
			if( mWeaponNote != null ){	// すでに存在
				mWeaponNote.slide( 25, SCREEN_X/2 - SCREEN_X*_x, mWeaponNote.mPosY );
				mWeaponNote.dead = true;
				mWeaponNote = null;
			}
			mWeaponNote = wepNote;
			mWeaponNote.slide( 25, SCREEN_X/2, mWeaponNote.mPosY );
			
			if( mWeapon != null ){
				mWeapon.mFlag = 50;
				mWeapon = null;
			}
			// The weapon image and handle offset are rebuilt for watchWeapon in the same way as in
			// the constructor.
			mWeapon = new ObjectRotate( createWeaponImage(wepSt[watchWeapon], 0.5, true), 1.0, 58, 138,
					(float)(672 + Math.sin(mFrame/14.0f)*2), 0.0, 0.0 );
			
			int[] handle_point = asloader.loadNumbers("Data/Weapon/Handle"+wepSt[watchWeapon].mHandle+".txt");
			Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle"+wepSt[watchWeapon].mHandle+".png");
			int handleH = handle.getHeight();
			handle.recycle();
			
			mWeapon.mDst.offsetTo( -mWeapon.mSize, (int)( -(mWeapon.height-((handleH-handle_point[1])*0.5f)) ));
			
			if( mHeroHand != null ){
				mHeroHand.mFlag = 99;
				mHeroHand = null;
			}
			mHeroHand = new ObjectButton( asloader.loadImage("Graphic/Character/Hand.png"),
					1.0f, 152, 666 );
			// Starting the hand at frame 25 skips its opening animation, so it shows at once with
			// the new weapon.
			mHeroHand.mFrame = 25;
			
		}else{
			if( mWeaponNote != null ){	// すでに存在
				mWeaponNote.mFlag = 50;
				mWeaponNote.dead = true;
				mWeaponNote = null;
			}
			mWeaponNote = wepNote;
		}
		
		// Only slots 0 to 2 are handled: 10 shows an arrow and 50 hides it, so the ends hide the
		// arrow pointing off the list.
		if( wepCount > 1 ){	// 2つ以上持ってるなら
			switch(watchWeapon){
			case 0:
				mSlide[0].mFlag = 50;
				mSlide[1].mFlag = 10;
				break;
			case 1:
				if( wepFlag[0] == 3 )	mSlide[0].mFlag = 10;
				else					mSlide[0].mFlag = 50;
				if( wepFlag[2] == 3 )	mSlide[1].mFlag = 10;
				else					mSlide[1].mFlag = 50;
				break;
			case 2:
				mSlide[0].mFlag = 10;
				mSlide[1].mFlag = 50;
				break;
			}
		}else{
			mSlide[0].mFlag = 50;
			mSlide[1].mFlag = 50;
		}
		
		wepChange = 0;
	}
	
	private boolean CharactorTalkEvent(){
		
		int storyVar = 0;
		// Adds up the flags of characters 1 to MAX_CHARA; index 0 is skipped.
		for(int i=0; i<MAX_CHARA; i++)
			storyVar += charaFlag[i+1];	// [0]はplayer
		
		boolean moveFlag = false;
		
		// Each band of three story steps needs more character progress: under 3 always, under 6
		// needs a total above 0, under 9 above 3, under 12 above 6.
		if( (storyFlag < 3)
				|| ( storyFlag < 6 && storyVar > 0 )
				|| ( storyFlag < 9 && storyVar > 3 )
				|| ( storyFlag < 12 && storyVar > 6)
				){
			mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/StoryTips"+storyFlag+".txt");
			storyFlag++;
			
			// Finishing a band opens a request stage; for example storyFlag 5 with total 2 loads
			// StoryTips5, moves to 6 and sets requestFlag to 2.
			if( storyFlag == 3 ){
				requestFlag = 1;
			}else if( storyFlag == 6 ){
				requestFlag = 2;
			}else if( storyFlag == 9 ){
				requestFlag = 3;
			}else if( storyFlag == 12 ){
				requestFlag = 4;
			}
			moveFlag = true;
		}
		
		return moveFlag;
	}
	
	//-----------------------------------------------------------//
	/* TOUCH */
	//-----------------------------------------------------------//
	public void onDown(MotionEvent _event){
		// Option-screen states must stay above every menu state. This check must
		// come before the mFlag >= ENABLE branch.
		if( mFlag >= 89 ){	// 設定画面
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			
			if( touchOption( mOption, mOptionDecide, x, y ) ){	// 戻る
				initFlag = true;
			}
			
		}else if( mFlag >= ENABLE ){
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			
			// While results are pending, taps only close the shown result once its window is open,
			// and set state 3 for update.
			if( resultFlag > 0 ){
				if( mResult != null && mResult.mWindow.mFrame >= 25 ){
					Audio.sound( AudioControl.SE_OK, 0.8f, 1.0f );
					mResult.mFlag = 50;
					resultFlag = 3;
				}
			}else
			if( touchMenu( mMenu, x, y ) ){	// タッチできる画像がある
			}else if( mSlide[0].mDst.contains( x,y ) ){
				if( mSlide[0].mFrame >= 25 ){
					// Looks down from the shown slot for the nearest owned weapon (wepFlag 3); if
					// none is found nothing changes.
					for(int i=watchWeapon-1; i>= 0; i--){
						if( wepFlag[i] == 3 ){
							watchWeapon = i;
							wepChange = -1;
							break;
						}
					}
				}
			}else if( mSlide[1].mDst.contains( x,y ) ){
				// Unlike the left arrow, this one does not wait for the arrow's frame to reach 25.
				for(int i=watchWeapon+1; i<= 2; i++){
					if( wepFlag[i] == 3 ){
						watchWeapon = i;
						wepChange = 1;
						break;
					}
				}
				
			}else if( chapAdv != null && chapAdv.mDst.contains( x,y ) ){
				// Each tap moves the panel between the centre and its parked spot; parking it also
				// closes its New badge.
				if( chapAdv.mPosX >= SCREEN_X ){
					chapAdv.slide( -1, SCREEN_X/2, chapAdv.mPosY );
				}else{
					chapAdv.slide(-1, SCREEN_X*1.5f-140, chapAdv.mPosY );
					if( mAdvNew != null ) mAdvNew.mFlag = 50;
				}
			}else if( chapAdv != null && chapWep.mDst.contains( x,y ) ){
				if( chapWep.mPosX >= SCREEN_X ){
					chapWep.slide( -1, SCREEN_X/2, chapWep.mPosY );
				}else{
					chapWep.slide(-1, SCREEN_X*1.5f-140, chapWep.mPosY );
					if( mWepNew != null ) mWepNew.mFlag = 50;
				}
				
			}else if( mButtonOption.mDst.contains( x,y ) ){	// 設定ボタン
				mFlag = 89;
				Audio.sound( AudioControl.SE_BUTTON, 0.8f, 1.0f );
				if( !tutorialFlag[12] ) tutorialFlag[12] = true;
				
			}else if( mTalk != null ){
				// Each tap moves to the next page; with mTalkMax 1, the second tap takes mTalkCnt
				// to 2, clamps it to 1, closes the window and sets TUTORIAL.
				if( mTalk.mFlag == 0 && mTalk.mFrame == 25 ){
					if( mTalkCnt<=mTalkMax ){
						mTalkCnt++;
						mTalk.sizeUp(1);
						Audio.sound( AudioControl.SE_BUTTON, 0.8f, 1.0f );
						if( mTalkCnt > mTalkMax ){
							mTalkCnt = mTalkMax;
							mTalk.mFlag = 50;
							mFlag = TUTORIAL;
						}
					}
				}
				
			}
			
		}
	}
	
	/* SCROLL */
	//-----------------------------------------------------------//
	public void scroll( MotionEvent _onEvent,
			MotionEvent _event, float _flingX, float _flingY )
	{
		// Swipes are ignored on the option screen and only count once the matching arrow has fully
		// appeared.
		if( mFlag >= ENABLE && mFlag < 89 ){
			if( mSlide[1].mFrame >= 25 ){
				// A drag more than 100 pixels to the left shows the next higher owned slot.
				if( _onEvent.getX() - _event.getX() > 100 ){	// 右に
					for(int i=watchWeapon+1; i<= 2; i++){
						if( wepFlag[i] == 3 ){
							watchWeapon = i;
							wepChange = 1;
							break;
						}
					}
					// Moving the start point to the current position means a long drag needs
					// another 100 pixels for each further step.
					_onEvent.setLocation(_event.getX(), _event.getY());
				}
				
			}
			if( mSlide[0].mFrame >= 25 ){
				// A drag more than 100 pixels to the right shows the next lower owned slot.
				if( _onEvent.getX() - _event.getX() < -100 ){	// 左に
					for(int i=watchWeapon-1; i>= 0; i--){
						if( wepFlag[i] == 3 ){
							watchWeapon = i;
							wepChange = -1;
							break;
						}
					}
					_onEvent.setLocation(_event.getX(), _event.getY());
				}
				
			}
		}
	}
	
}
