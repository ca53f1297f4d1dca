/*
 * Runs one level of a 7x7 track puzzle. SetupLevel builds the grid of Tile pieces, places the
 * engine, fences and scenery, and then rotates tiles until the engine has a short clear path. Each
 * tick, Update moves every car in mCars by a speed-dependent number of steps, times switch
 * warnings and station placement, and plays out the crash and game-over sequence. Draw paints the
 * background grid, the depth-sorted objects and the overlays. Mouse presses rotate tiles that no
 * car is on. SetupCar spawns a waiting car, AddCar puts it in the train, and LevelUp raises the
 * limits. Tiles, cars and animators are built with this board, and mGrid, mCars, mObjects and
 * mHiliteTiles are the state shared among all of these methods.
 */
package dallevik;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import sexy.gui.ButtonListener;
import sexy.gui.OutlineButtonWidget;
import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;
import sexy.gui.SexyImage;
import sexy.gui.Widget;
import sexy.gui.WidgetManager;
import sexy.util.MTRand;

/**
 * Grid cells are 50 pixels square, and rows start 10 pixels below the widget's top. The board also
 * listens to its own play-again button.
 */
public class Board extends Widget implements ButtonListener
{
	DalleVikApp mApplet;
	/**
	 * Indexed [x][y], 7 by 7, and rebuilt by SetupLevel; cell (x,y) is centred at (x*50+25,
	 * y*50+35), so cell (2,1) sits at (125,85).
	 */
	Tile						mGrid[][];
	Tile 						mMovingGrid[][];
	Tile 						mClickTile = null;
	int							mScore = 0;
	/**
	 * SetupLevel adds the engine first and AddCar appends each new car, so Update steps the cars
	 * from front to back.
	 */
	Vector						mMovingTiles = new Vector();
	Vector						mHiliteTiles = new Vector();
	Vector						mAnimators = new Vector();
	Vector						mCars = new Vector();
	/**
	 * Everything Draw depth-sorts: fences, shrubs, canes, the engine, spawned cars and bonus
	 * items.
	 */
	Vector						mObjects = new Vector();
	Vector						mBonusObjects = new Vector();
	int 						mLevel = 0;
	int 						mNextLevel = 1;
	int							mCarMax = 3; 
	MTRand  					mRand;
	TrainObject					mEngine;
	TrainObject					mLastCar;
	/**
	 * Smoke emission offsets, indexed by the engine's (int)mMoveAngle, so the array needs one
	 * entry for each angle step from 0 to 23.
	 */
	Point						mSmokePoint[] = new Point[24];
	int							mLastSetupCar = -1;
	Vector						mArrowList = new Vector();
	boolean						mExitArrow = false;
	boolean						mExitArrowFlash;
	int							mExitArrowCountdown;
	boolean						mFirstMove = false;
	boolean						mStopTrain;
	boolean						mGameOver = false;
	int							mGameOverFadeIn = 0;
	int							mGameOverCountdown = 0;
	int							mGameOverOffset = 0;
	int							mGameTime = 0;
	int							mLevelsCleared = 0;
	int							mCarsDelivered = 0;
	OutlineButtonWidget			mPlayAgainButton = null;
	int							mSpeedupCounterMax;
	int							mSpeedupCounter = 0;
	/**
	 * Car type codes that SetupCar reads at index mNextCarType. LevelUp caps mCarMax at 20, which
	 * keeps every lookup within the filled entries 0 to 20.
	 */
	int							mCarKit[];
	int							mNextCarType;
	TrainObject					mSpinCar = null;
	SexyImage					mBkgImage = null;
	boolean						mBkgRedraw = false;
	boolean						mFullBkgRedraw = true;
	float						mPower = 0;
	float						mWantPower = 10;
	float						mSpeed = 0;
	int							mSwitchCountdownMax = 600;
	/**
	 * The first switch round waits twice the normal interval, 1200 ticks, to give the player time
	 * at the start.
	 */
	int							mSwitchCountdown = mSwitchCountdownMax*2;
	int							mSwitchMax = 1;
	int							mBaseHiliteCounter = 0;
	int							mHiliteCounter = 0;
	int							mCarScore = 100;
	boolean						mDoStation = false;
	boolean						mStationIsOut = false;
	boolean						mEngineInStation = false;
	/**
	 * Counts down only while the caboose is the last car; each time it runs out, mSwitchMax goes
	 * up by one.
	 */
	int							mTileIncreaseCountdown = 2500;
	Tile						mCrashTile;
	Tile						mPreCrashTile;
	int							mBonusPoints = 100;
	int							mBlinkCountdown = 25;
	int							mSpeedMax;
	float 						mSpeedMultiplier = 1;
	String						mCaption = null;
	int 						mCaptionFade = 0;
	/**
	 * Ticks until mFirstMove turns true and the train starts to pull.
	 */
	int							mStartupDelay = 250;
	/**
	 * Countdown to the next SetupCar. SetupLevel, AddCar and LevelUp each reset it to 300.
	 */
	int							mCarDelay = 300;
	boolean						mTutor = false;
	int							mTraceCountdown = 0;
	String						mTicket = null;
	int							mLooped = 0;
	boolean						mDisasterLoop = false;

	public boolean FindSwitchTile()
	{
		// Draws a cell from 1..5 on each axis, so border tiles never become switches; the caller
		// retries when the cell is rejected.
		int x = (mRand.Next()%5)+1;
		int y = (mRand.Next()%5)+1;
		
		if(CheckValidSwitch(x,y))
		{
			SwitchTile(x,y);
			return true;
		}
		return false;
	}
	
	public void RemovedFromManager(WidgetManager theWidgetManager)
	{
		super.RemovedFromManager(theWidgetManager);
		if(mPlayAgainButton !=null)
			theWidgetManager.RemoveWidget(mPlayAgainButton);
	}

	public boolean FindStationTile()
	{
		// A coin flip chooses between a vertical and a horizontal pair. The other coordinate is
		// drawn from 1..3 so that the second tile and the trace start beyond it stay on the grid.
		if( (mRand.Next()%2)==0 )
		{
			int x = (mRand.Next()%5)+1;
			int y = (mRand.Next()%3)+1;
			
			if(CheckValidSwitch(x,y) && CheckValidSwitch(x,y+1))
			{
				//	we have validated two vertical switch points, now we need to make
				//		sure both tracks can trace to the edge.
				if(!TraceToEdge(x,y-1,0,-1))
					return false;
				if(!TraceToEdge(x,y+2,0,1))
					return false;
				
				// Each tile of the pair gets its own code from 1 to 4, by orientation and end, so
				// the tile can tell which half of the station it holds.
				mGrid[x][y].WarnIt(1);
				mGrid[x][y+1].WarnIt(2);
				mStationIsOut = true;
				return true;
			}
		}
		else
		{
			int x = (mRand.Next()%3)+1;
			int y = (mRand.Next()%5)+1;
			
			if(CheckValidSwitch(x,y) && CheckValidSwitch(x+1,y))
			{
				//	we have validated two horizontal switch points, now we need to make
				//		sure both tracks can trace to the edge.
				if(!TraceToEdge(x-1,y,-1,0))
					return false;
				if(!TraceToEdge(x+2,y,1,0))
					return false;
				
				mGrid[x][y].WarnIt(3);
				mGrid[x+1][y].WarnIt(4);
				mStationIsOut = true;
				return true;
			}
		}
		
		return false;
	}
	
	public void RemoveStations()
	{
		mStationIsOut = false;
		for(int x=0; x<7;x++)
		{
			for(int y=0; y<7;y++)
			{
				// Block types 4 and above are the tiles FindStationTile marked. They are cleared
				// with a 25-tick countdown and lose their yield sign.
				if(mGrid[x][y]!=null && mGrid[x][y].mBlockType>=4)
				{
					mGrid[x][y].WarnItX();
					mGrid[x][y].mWarnCountdown = 25;
					mGrid[x][y].mYieldSign = false;
				}
			}
		}
		mArrowList.removeAllElements();
	}	
	
	public Point TileAtPosition(int x, int y)
	{
		// Plain division by the cell size, with no row offset; (120,75) gives (2,1).
		x /= 50;
		y /= 50;
		return new Point(x,y);
	}
	
	public void Update()
	{
        // Returns before MarkDirty, so nothing is repainted or advanced while paused.
        if (mApplet.mPaused)
			return;
		MarkDirty();
		
		if(mGameOver)
		{
			// The fade-in reaches 255 after 85 ticks. The overlay starts sliding after 100 ticks
			// and moves 3 pixels per tick; it reaches the -100 stop after 34 ticks (-102 clamped).
			mGameOverFadeIn += 3;
			if(mGameOverFadeIn>255)
				mGameOverFadeIn = 255;
				
			mGameOverCountdown++;
			if(mGameOverCountdown>100)
			{
				mGameOverOffset -= 3;
				if(mGameOverOffset<-100)
				{
					// The button is created only once, on the first tick after the slide ends, and
					// is added to the applet's widget manager; RemovedFromManager takes it out
					// again.
					if(mPlayAgainButton==null)
					{
						mPlayAgainButton = new OutlineButtonWidget(mApplet.mWidgetManager,0,this);
						mPlayAgainButton.mDoFinger = true;
						mPlayAgainButton.Resize(175,310,230,25);
						mPlayAgainButton.mLabel = "PLAY AGAIN!";
						mPlayAgainButton.mFont = mApplet.mStatsFont; 
						mPlayAgainButton.SetColor(1,new SexyColor(0,0,0,50));
						mPlayAgainButton.SetColor(2,new SexyColor(255,200,200,100));
						mPlayAgainButton.SetColor(3,new SexyColor(255,200,200,150));
						mApplet.mWidgetManager.AddWidget(mPlayAgainButton);
					}	
					mGameOverOffset = -100;
				}
			}
			// During game over nothing else below runs, so the train, timers and animators all
			// freeze.
			return;
		}
		
		if((--mStartupDelay)<=0)
			mFirstMove = true;

		if(mDisasterLoop)
			mPower += .5;
			
		if((--mCaptionFade)<0)
			mCaptionFade = 0;
			
		// Every 25 ticks the station signs swap between their two images. The lit image is used
		// only when mCars holds more than the engine.
		mBlinkCountdown--;
		if(mBlinkCountdown<=0)
		{
			Object obj;
			for(Enumeration objEnum = mObjects.elements(); objEnum.hasMoreElements(); )
			{
				obj = (Object)objEnum.nextElement();
				if(obj.mImage==mApplet.mRes.mImages[Res.mHStationFront] && mCars.size()>1)
				{
					obj.mImage = mApplet.mRes.mImages[Res.mHStationFront2];
					// When the sign lights up and the station tile is on the lit path, the exit
					// arrows are cleared (except in the tutorial).
					if(obj.mTile.mLitTrackType!=0 && !mTutor)
						mArrowList.removeAllElements();
				}
				else if(obj.mImage==mApplet.mRes.mImages[Res.mHStationFront2])
				{
					// The neon sound plays on the switch back to the unlit image, and only while
					// the station tile is off the lit path.
					if(obj.mTile.mLitTrackType==0)
						mApplet.PlaySound(Res.mNeon);
					obj.mImage = mApplet.mRes.mImages[Res.mHStationFront];
				}
				if(obj.mImage==mApplet.mRes.mImages[Res.mVStationFront] && mCars.size()>1)
				{
					obj.mImage = mApplet.mRes.mImages[Res.mVStationFront2];
					if(obj.mTile.mLitTrackType!=0 && !mTutor)
						mArrowList.removeAllElements();
				}
				else if(obj.mImage==mApplet.mRes.mImages[Res.mVStationFront2])
				{
					if(obj.mTile.mLitTrackType==0)
						mApplet.PlaySound(Res.mNeon);
					obj.mImage = mApplet.mRes.mImages[Res.mVStationFront];
				}
			}
			mBlinkCountdown = 25;
		}
		
		if( mEngine.mCrashed == true )
		{
			mEngine.mCrashTimer++;
			// The crash shows for 125 ticks before the game ends. The mGameOver guard makes
			// GetTicket run just once.
			if(mEngine.mCrashTimer > 125)
			{
				if(mGameOver==false)
					GetTicket();
				mGameOver = true;
			}
			// Once the count is reset to 10, the flicker flag flips every 11 ticks, when the count
			// drops below zero.
			if( (--mEngine.mCrashCount) < 0 )
			{
				mEngine.mCrashCount = 10;
				mEngine.mCrashFlicker = !mEngine.mCrashFlicker;
			}
		}
		
		if( mLastCar.mCaboose == true )
		{
			// Expert mode takes two off per tick, so the switch limit goes up every 1250 ticks
			// instead of every 2500.
			if( mApplet.mExpert )
				mTileIncreaseCountdown--;
			mTileIncreaseCountdown--;
			if( mTileIncreaseCountdown < 0 )
			{
				mTileIncreaseCountdown = 2500;
				if( ++mSwitchMax > 4 )
					mSwitchMax = 4;
			}	
		}
		
		if(mSpinCar!=null)
		{
			// Spins the waiting car by 0.2 angle steps per tick and wraps it within 0..24, the
			// range that mSmokePoint covers.
			mSpinCar.mMoveAngle += .2;
			if(mSpinCar.mMoveAngle>=24)
				mSpinCar.mMoveAngle-=24;
		}
		
		if( --mSwitchCountdown < 0 )
		{
			// Longer trains get switch rounds sooner; with 5 entries in mCars the next round comes
			// in 600-50 = 550 ticks.
			mSwitchCountdown = mSwitchCountdownMax - mCars.size()*10;

			int tries = 0;
			if(mDoStation)
			{
				// At most 100 placement attempts are made. A success on attempt k leaves tries at
				// k-1, below 100, and clears mDoStation; otherwise the station is tried again next
				// round.
				while(FindStationTile()==false)
				{
					tries++;
					if(tries>=100)
						break;
				}
				//	keep asking for a station if none could be placed
				if(tries<100)
					mDoStation = false;
			}
			else
			{
				// x counts placed switches, not cells. Each success resets tries, so the round
				// gives up after about 100 failed draws in a row and places fewer than mSwitchMax
				// switches.
				for(int x=0; x<mSwitchMax;)
				{
					if(FindSwitchTile())
					{
						tries = 0;
						x++;
					}
					tries++;
					if(tries>100)
						break;
				}
			}
		}
		
		// The sidebar's Speedup is called once every mSpeedupCounterMax ticks. This counter keeps
		// running after the train has started.
		if(++mSpeedupCounter>=mSpeedupCounterMax)
		{
			mSpeedupCounter = 0;
			mApplet.mSidebar.Speedup();
		}
		
		mGameTime++;
		
		BonusObject bonusObj;
		for(Enumeration objEnum = mBonusObjects.elements(); objEnum.hasMoreElements(); )
		{
			bonusObj = (BonusObject)objEnum.nextElement();
			bonusObj.Update();
		}	
		
		Animator anim;
		for(Enumeration animEnum = mAnimators.elements(); animEnum.hasMoreElements(); )
		{
			anim = (Animator)animEnum.nextElement();
			anim.Update();
		}	
		
		Tile tile;
		for(Enumeration moveEnum = mMovingTiles.elements(); moveEnum.hasMoreElements(); )
		{
			tile = (Tile)moveEnum.nextElement();
			tile.Update();
		}	
		
		Tile hiliteTile;
		for(Enumeration hiliteEnum = mHiliteTiles.elements(); hiliteEnum.hasMoreElements(); )
		{
			hiliteTile = (Tile)hiliteEnum.nextElement();
			hiliteTile.UpdateHilite();
		}	

		float preSpeed;
		mSpeed = 0;
		// The engine has no tile only while a level is being built, so this whole block is skipped
		// then.
		if(mEngine.mTile!=null)
		{
			if(mFirstMove==true)
			{
				// Exact equality fires SetupCar once when the counter hits zero. Later decrements
				// go negative until AddCar, LevelUp or SetupLevel resets it to 300.
				if( --mCarDelay==0 )
					SetupCar();
					
				mWantPower = mApplet.mSidebar.GetDesiredSpeed();	
				if(mPower < mWantPower)
				{
					// Below the level's bottom speed, power creeps up by 0.05 per tick from a
					// floor of 1; above it, power rises by 0.25. Either way it is clamped so it
					// does not overshoot mWantPower.
					if (mPower < mApplet.mSidebar.mLevelBottomSpeed)
					{
						mPower += .05f;
						if(mPower<1)
							mPower = 1;
					}
					else
						mPower += .25f;

					if(mPower > mWantPower)
						mPower = mWantPower;
				}
				if(mPower > mWantPower )
				{	mPower -= 0.25f;
					if (mPower < mWantPower)
						mPower = mWantPower;
				}
				
				// With the throttle released the multiplier decays by 0.04 per tick towards 1;
				// with it held, the multiplier grows by 0.02 per tick up to 3.
				if(mApplet.mSidebar.mThrottle==0)
				{
					if (mSpeedMultiplier > 1)
						mSpeedMultiplier -= .04f;
					else
						mSpeedMultiplier = 1;
				}
				else
				{
					if (mSpeedMultiplier < 3)
						mSpeedMultiplier += .02f;
					else
						mSpeedMultiplier = 3;
				}
				// An engine standing in a station always moves at base power.
				if(mEngineInStation)
					mSpeedMultiplier = 1;
				// Speed becomes a count of whole Update passes over every car; the fraction is
				// dropped. Power 4.5 times multiplier 1.5 gives 6.75, so there are 6 passes.
				mSpeed = mPower*mSpeedMultiplier;

				TrainObject train;
				for(int x=0;x<(int)mSpeed;x++)
				{	
					Enumeration carEnum = mCars.elements();
					while(carEnum.hasMoreElements())
					{
						train = (TrainObject)carEnum.nextElement();
						train.Update();
					}	
				}
					
				// Faster running drains the smoke countdown faster. At speed 7 one unit goes per
				// tick, so with the 35 added below there is one puff every 35 ticks.
				mEngine.mSmokeCountdown -= mSpeed/7;
			}
			else	
			{
				// Before the first move, the engine is updated ten times with its speed forced to
				// 0, so it idles in place while smoke still builds. Its stored speed is then put
				// back.
				preSpeed = mEngine.mSpeed;
				mEngine.mSpeed = 0;
				mEngine.mSmokeCountdown -= .45;
				for(int x=0;x<10;x++)
					mEngine.Update();
				mEngine.mSpeed = preSpeed;
				
			}

			// The path trace and highlight run every 9 ticks rather than every tick.
			if( --mTraceCountdown <= 0 )
			{
				mEngine.TracePath();
				mTraceCountdown = 9;
			}

			if( mEngine.mSmokeCountdown <= 0 && !mEngine.mCrashed )
			{	
				mEngine.mSmokeCountdown += 35;
				// The puff is placed at the engine's on-screen position plus the mSmokePoint
				// offset for its current angle.
				Point point = new Point((int)mEngine.mXPos + mEngine.mTile.mPos.x-34 + mSmokePoint[(int)mEngine.mMoveAngle].x ,
										(int)mEngine.mYPos + mEngine.mTile.mPos.y-36-13-3 + mSmokePoint[(int)mEngine.mMoveAngle].y);
				new Animator(this,point,Animator.mSmoke);
				mEngine.mSmokeCount++;
				// The whistle sounds on the fourth puff only, because the test is for equality.
				if( mEngine.mSmokeCount == 4 )
					mApplet.PlaySound(Res.mWhistle);
			}
		}
		if(mArrowList.size()>0)
		{
			// While arrows are listed, the flash flag flips every 26 ticks, because the countdown
			// is reset to 25 and fires below zero.
			if(--mExitArrowCountdown<0)
			{
				mExitArrowCountdown = 25;
				mExitArrowFlash = !mExitArrowFlash;
			}
		}
	}

	public void Draw(SexyGraphics g)
	{	
		// The full background is repainted every frame, before any overlay.
		RedrawBkg(g);
		
		//	draw game frame
		if(!mTutor)
		{
			g.SetColor(new SexyColor(83,63,39,255));
			g.FillRect(0,0,mWidth,14);
			g.FillRect(0,mHeight-10,mWidth,10);
			g.FillRect(0,0,10,mHeight);
			g.FillRect(mWidth-10,0,10,mHeight);
	
			g.SetColor(new SexyColor(166,126,78,255));
			g.FillRect(mWidth-10,14,2,mHeight-24);
			g.FillRect(10,mHeight-10,mWidth-18,2);
	
			g.SetColor(new SexyColor(41,31,19,255));
			g.FillRect(10,12,mWidth-18,2);
			g.FillRect(8,12,2,mHeight-22);
			
			g.DrawImage(mApplet.mRes.mImages[Res.mLevelText],11,2);
			g.SetColor(new SexyColor(255,255,0,255));
			g.SetFont(mApplet.mLevelFont);
			g.DrawString(""+mLevel,50,9);
			
			int badgeX,badgeY;
			int fullCars, barCars;
			
			// Every five delivered cars draw one bar badge, and the rest draw single badges, right
			// to left from the frame's edge. 13 cars give 3 singles and then 2 bars.
			fullCars = mCarsDelivered%5;
			barCars = mCarsDelivered/5;
			badgeX = mWidth-10;
			badgeY = 0;
			for(int x=0;x<fullCars;x++)
			{
				g.DrawImage(mApplet.mRes.mImages[Res.mLevelIndicators],badgeX,badgeY,new Rectangle(8,0,8,8));
				badgeX -= 7;
			}
			badgeX--;
			for(int x=0;x<barCars;x++)
			{
				g.DrawImage(mApplet.mRes.mImages[Res.mLevelIndicators],badgeX,badgeY,new Rectangle(0,0,8,8));
				badgeX -= 9;
			}
		}
		
		//	sort objects
		Object objects[] = new Object[mObjects.size()+1];
		int objectCount = 0;
		Object obj;
		Enumeration objEnum = mObjects.elements();
		while(objEnum.hasMoreElements())
		{
			obj = (Object)objEnum.nextElement();
			int selfZ = obj.GetZPos();
			int slot;
			for(slot=0;slot < objectCount;slot++)
			{
				if(objects[slot].GetZPos() > selfZ)
					break;
			}
			objectCount++;
			for(int x=objectCount;x>slot;x--)
				objects[x] = objects[x-1];
			objects[slot] = obj;
		}

		
		for(int objCount=0; objCount<objectCount; objCount++)
			objects[objCount].Draw(g);
				
		Animator anim;
		for(Enumeration animEnum = mAnimators.elements(); animEnum.hasMoreElements(); )
		{
			anim = (Animator)animEnum.nextElement();
			anim.Draw(g);
		}	
										
		Tile tile;
		for(Enumeration moveEnum = mMovingTiles.elements(); moveEnum.hasMoreElements(); )
		{
			tile = (Tile)moveEnum.nextElement();
			// The yield image is drawn only for moving tiles that have both their warning and
			// their yield sign set.
			if(tile.mShowWarning && tile.mYieldSign)
				g.DrawImage(mApplet.mRes.mImages[59],tile.mPos.x-24,tile.mPos.y-24-5);
		}

		if(mArrowList.size()>0)
		{
			Enumeration arrowEnum = mArrowList.elements();
			while(arrowEnum.hasMoreElements())
			{
				// Each arrow node is {x, y, frame}; the frame picks a 54-pixel column of the arrow
				// sheet, centred on the point.
				int arrowNode[] = (int[])arrowEnum.nextElement();
				if(mExitArrowFlash)
					g.DrawImage(mApplet.mRes.mImages[Res.mExitArrows],arrowNode[0]-27,arrowNode[1]-32,new Rectangle(arrowNode[2]*54,0,54,54));
			}
		}

		if(mTutor)
			mCaptionFade = 0;	

		if(mCaptionFade>0 && mCaption!=null)
		{
			g.SetFont(mApplet.mStatsFont);
			// The caption is drawn twice, a black shadow 2 pixels offset and then white. Alpha
			// follows mCaptionFade capped at 255, so the 512 set by SetupCar stays opaque for
			// about 257 ticks before it fades.
			g.SetColor(new SexyColor(0,0,0,Math.min(mCaptionFade,255)));
			g.DrawString(mCaption,mWidth/2-mApplet.mStatsFont.StringWidth(mCaption)/2+2,mHeight-3);
			g.SetColor(new SexyColor(255,255,255,Math.min(mCaptionFade,255)));
			g.DrawString(mCaption,mWidth/2-mApplet.mStatsFont.StringWidth(mCaption)/2,mHeight-5);
		}
	
		if(mGameOver)
		{
			g.SetColorizeImages(true);
			g.SetColor(new SexyColor(255,255,255,mGameOverFadeIn));
			g.DrawImage(mApplet.mRes.mGameOver,mWidth/2-mApplet.mRes.mGameOver.mWidth/2,mHeight/2-mApplet.mRes.mGameOver.mHeight/2+mGameOverOffset);
			g.SetColorizeImages(false);
			
			// The stats box appears only once the slide has settled exactly at -100.
			if(mGameOverOffset == -100)
			{	
				int offY = 5;
				
				//	Draw info box
				g.SetColor(new SexyColor(0,0,0,210));
				g.FillRect(50,150+offY,250,190);
				g.SetColor(new SexyColor(255,200,200,255));
				g.FillRect(50,150+offY,250,2);
				g.FillRect(50,320+offY+20,250,2);
				g.FillRect(50,150+offY,2,190);
				g.FillRect(300-2,150+offY,2,190);
				g.SetColor(new SexyColor(255,220,255,255));
				g.SetFont(mApplet.mStatsFont);
				g.DrawString("FINAL SCORE: ",60,170+3+offY);
				g.SetColor(new SexyColor(255,255,200,255));
				String txt = ""+mScore;
				g.DrawString(txt,300-10-mApplet.mStatsFont.StringWidth(txt),170+3+offY);
				g.SetColor(new SexyColor(255,220,160,255));
				g.DrawString("GAME TIME: ",60,200+offY);
				g.DrawString("LEVELS CLEARED: ",60,220+offY);
				g.DrawString("CARS DELIVERED: ",60,240+offY);
				g.SetColor(new SexyColor(160,255,160,255));
				// Ticks are shown as m:ss at 50 ticks per second. 3250 ticks give 65 seconds,
				// shown as "1:05"; the zero pad applies below 10 seconds.
				txt = ""+mGameTime/50/60+":";
				if((mGameTime/50) % 60 < 10)
					txt += "0";
				txt += (mGameTime/50) % 60;
				g.DrawString(txt,300-10-mApplet.mStatsFont.StringWidth(txt),200+offY);
				txt = ""+mLevelsCleared;
				g.DrawString(txt,300-10-mApplet.mStatsFont.StringWidth(txt),220+offY);
				txt = ""+mCarsDelivered;
				g.DrawString(txt,300-10-mApplet.mStatsFont.StringWidth(txt),240+offY);
				g.SetColor(new SexyColor(255,255,255,255));
				g.DrawString("YOUR TICKET: ",60,270+offY);
				g.SetColor(new SexyColor(0,0,0,255));
				g.DrawString(mTicket,62,292+offY);
				g.SetColor(new SexyColor(200,255,200,255));
				g.DrawString(mTicket,60,290+offY);
			}
		}
	}

	public Board(DalleVikApp theApplet)
	{
		mGameTime = 0;
		mLevelsCleared = 0;
		mCarsDelivered = 0;
		mApplet = theApplet;
		// Expert mode doubles the starting top speed. LevelUp then adds mTopPowerPerLevel twice
		// per level in expert mode.
		mSpeedupCounterMax = (int)mApplet.mTrainSpeedupDelay;
		mSpeedMax = (int)mApplet.mTopPower;
		if(mApplet.mExpert)
			mSpeedMax *= 2;

		// Seeds the game's own generator from Math.random, so each game's layout differs.
		int seed = (int)( Math.random() * 65535.0 );
		mRand = new MTRand( seed );

		mSmokePoint[23] = new Point(37,37);
		mSmokePoint[22] = new Point(40,36);
		mSmokePoint[21] = new Point(42,35);
		mSmokePoint[20] = new Point(44,33);
		mSmokePoint[19] = new Point(45,31);
		mSmokePoint[18] = new Point(45,29);
		mSmokePoint[17] = new Point(45,26);
		mSmokePoint[16] = new Point(44,24);
		mSmokePoint[15] = new Point(42,22);
		mSmokePoint[14] = new Point(40,21);
		mSmokePoint[13] = new Point(37,20);
		mSmokePoint[12] = new Point(35,19);
		mSmokePoint[11] = new Point(32,20);
		mSmokePoint[10] = new Point(29,21);
		mSmokePoint[9] = new Point(27,22);
		mSmokePoint[8] = new Point(26,24);
		mSmokePoint[7] = new Point(24,26);
		mSmokePoint[6] = new Point(24,28);
		mSmokePoint[5] = new Point(25,31);
		mSmokePoint[4] = new Point(26,33);
		mSmokePoint[3] = new Point(27,35);
		mSmokePoint[2] = new Point(30,36);
		mSmokePoint[1] = new Point(32,37);
		mSmokePoint[0] = new Point(35,37);
		
		// The level setup needs mRand and mApplet, so it must come after both are set.
		SetupLevel();
	}
	
	public void CrunchCarScore(Tile tile)
	{
		// Each car in a level scores 100 more than the one before (100, 200, 300...), and LevelUp
		// resets this to 100. Power jumps straight to the sidebar's desired speed, with no ramp.
		Score(mCarScore,tile);				
		mCarScore += 100;
		mCarsDelivered++;
		mPower = mWantPower = mApplet.mSidebar.GetDesiredSpeed();
	}
	
	void GetTicket()
	{
		// Takes the label of the first rank whose threshold is above the score; a score that
		// reaches every threshold gets the fixed top label.
		for(int x=0;x<mApplet.mRankScore.length;x++)
		{
			if(mScore<mApplet.mRankScore[x])
			{
				mTicket = mApplet.mRankString[x];
				return;
			}
		}
		
		mTicket = "Private Jet";
	}
		

	public void MouseUp(int x, int y, int theButton)
	{
		//	rotate tile
		if(mClickTile!=null)
		{
			Tile tile = mClickTile;

			// The check is made again on release because a car may have moved onto the tile since
			// MouseDown.
			boolean clickValid = true;
			TrainObject carObj;
			Enumeration carEnum = mCars.elements();
			while(carEnum.hasMoreElements())
			{
				carObj = (TrainObject)carEnum.nextElement();
				if( carObj.mTile == tile )
					clickValid = false;
			}
			
			if(clickValid)
			{
				// Button 1 rotates once; any other button calls Rotate three times.
				if(theButton!=1)
				{
					tile.Rotate();
					tile.Rotate();
					tile.Rotate();
				}
				else
					tile.Rotate();
			}
			
			if(clickValid)	//	if we just rotated a tile
				mApplet.PlaySound(Res.mSlideSound);
		
		// Undoes MouseDown's 2-pixel press offset even when the rotation was refused, so the tile
		// goes back to its place.
		mClickTile.mPos.y -= 2;
		
		mBkgRedraw = true;
		}
		
		mClickTile = null;
	}
	
	public void LevelUp()
	{
		mLevel++;
		mLevelsCleared++;
		mCarScore = 100;
		mLastCar = mEngine;
		
		// The bottom speed rises by 1 per level, or by 2 in expert mode; expert level 4 gives
		// 5+3*2 = 11.
		if( mApplet.mExpert )
			mApplet.mSidebar.mBottomSpeed = 5f+(mLevel-1)*2;
		else
			mApplet.mSidebar.mBottomSpeed = 5f+(mLevel-1);
			
		RemoveStations();
		
		if( mApplet.mExpert )
		{	mSwitchMax = mLevel/4;
			if(mSwitchMax < 2)
				mSwitchMax = 2;
			if(mSwitchMax > 4)
				mSwitchMax = 4;
			mCarMax += 3; 
		}
		else
		{
			mSwitchMax = 1;
			mCarMax += 2;
		}
		// The cap keeps SetupCar's mCarKit index within entries 0 to 20.
		if( mCarMax > 20 )
			mCarMax = 20;
		mPower = mWantPower = mApplet.mSidebar.GetDesiredSpeed();
		mEngineInStation = false;
		mNextCarType = 0;
		mLastSetupCar = -1;
	
		mApplet.PlaySound(Res.mLevelupSound);
		mApplet.PlaySound(Res.mButtonClickSound);
		mApplet.mSidebar.mWantThrottle = 0;
		mWantPower = mPower = mApplet.mSidebar.GetDesiredSpeed();
		mSpeedMax += mApplet.mTopPowerPerLevel;
		if( mApplet.mExpert )
			mSpeedMax += mApplet.mTopPowerPerLevel;
		mBonusPoints = 100;
		mCarDelay = 300;
	}
	
	public void ButtonDepress(int theId)
	{
		// The only button this board adds is play-again, so a release of any id returns to the
		// menu.
		mApplet.NewMenu();
	}
	
	public void ButtonPress(int theId)
	{
		mApplet.PlaySound(Res.mButtonClickSound);
	}

	public void ButtonDownTick(int theId)
	{
	}
	
	
	//	does not do MarkDirty()
	public void ScoreDirect(int theScore)
	{
		mScore += theScore;
	}

	
	public void SetupLevel()
	{
		Object obj;
		mApplet.PlaySound(Res.mAllAboard);
		mEngine = null;
		// Uses mNextLevel, not mLevel + 1, as the starting level.
		mLevel = mNextLevel;
		mMovingTiles.removeAllElements();
		mHiliteTiles.removeAllElements();
		mAnimators.removeAllElements();
		mCars.removeAllElements();
		mObjects.removeAllElements();
		mGrid = new Tile[7][7];
		mMovingGrid = new Tile[7][7];
		mStopTrain = false;
		// The sidebar's bottom speed goes back to the initial power, and the level floor is set to
		// match.
		mApplet.mSidebar.mBottomSpeed = mApplet.mInitialPower;
		mApplet.mSidebar.mLevelBottomSpeed = mApplet.mSidebar.mBottomSpeed;
		
		Tile tile;
		boolean flipFlop = true;
		if(mRand.Next()%2==0)
			flipFlop = false;
		
		for(int x=0; x<7;x++)
		{
			flipFlop = !flipFlop;
			for(int y=0; y<7;y++)
			{
				tile = new Tile(this);
				// The 10-pixel offset on y matches the row origin that MouseDown subtracts.
				tile.mPos.x = x*50 + 25;
				tile.mPos.y = 10 + y*50 + 25;
			
				// Each tile gets one of the four curve codes. On level 1 only, a fifth of tiles
				// also get a second curve bit.
				tile.mBlockType = (mRand.Next()%3)+1;
				switch(mRand.Next()%4)
				{
					case 0:	tile.mTrackType = 8;
							if(mLevel==1 && mRand.Next()%5==0)
								tile.mTrackType |= 0x40;
							break;
					case 1:	tile.mTrackType = 16;
							if(mLevel==1 && mRand.Next()%5==0)
								tile.mTrackType |= 0x20;
							break;
					case 2:	tile.mTrackType = 32;
							if(mLevel==1 && mRand.Next()%5==0)
								tile.mTrackType |= 0x10;
							break;
					case 3:	tile.mTrackType = 64;
							if(mLevel==1 && mRand.Next()%5==0)
								tile.mTrackType |= 8;
							break;
				}
				mGrid[x][y] = tile;
			}
		}
		
		//	corner tiles
		mGrid[1][0].mTrackType = 64;
		mGrid[2][0].mTrackType = 32;

		mGrid[4][0].mTrackType = 64;
		mGrid[5][0].mTrackType = 32;

		mGrid[1][6].mTrackType = 16;
		mGrid[2][6].mTrackType = 8;

		mGrid[4][6].mTrackType = 16;
		mGrid[5][6].mTrackType = 8;

		mGrid[0][1].mTrackType = 64;
		mGrid[0][2].mTrackType = 16;

		mGrid[0][4].mTrackType = 64;
		mGrid[0][5].mTrackType = 16;

		mGrid[6][1].mTrackType = 32;
		mGrid[6][2].mTrackType = 8;

		mGrid[6][4].mTrackType = 32;
		mGrid[6][5].mTrackType = 8;
		
		//	corner switches
		mGrid[1][1].mTrackType = 72;
		mGrid[5][5].mTrackType = 72;
		mGrid[1][5].mTrackType = 48;
		mGrid[5][1].mTrackType = 48;
		
		mExitArrow = false;
		mFirstMove = false;
		mNextCarType = 0;
		mLastSetupCar = -1;

		mCarKit = new int[25];
		mCarKit[ 0] = 1;
		mCarKit[ 1] = 2;
		mCarKit[ 2] = 4;
		mCarKit[ 3] = 5;
		mCarKit[ 4] = 6;
		mCarKit[ 5] = 7;
		mCarKit[ 6] = 8;
		mCarKit[ 7] = 9;
		mCarKit[ 8] = 10;
		mCarKit[ 9] = 11;
		mCarKit[10] = 12;
		mCarKit[11] = 13;	
		mCarKit[12] = 14;
		mCarKit[13] = 15;	
		mCarKit[14] = 16;	
		mCarKit[15] = 8;
		mCarKit[16] = 5;
		mCarKit[17] = 2;
		mCarKit[18] = 12;
		mCarKit[19] = 6;
		mCarKit[20] = 3;

		mCarMax = 2;

		// The engine starts on the centre tile, (3,3).
		int x = 3;
		int y = 3;
		
		mGrid[x][y].mTrackType = 4;	//	engine tile
		mEngine = new TrainObject(this);
		mEngine.MakeEngine();
		mEngine.AttachToTile(mGrid[x][y],new Point(0,0));
		// One Update lets the engine settle its direction before fences are placed along its axis.
		mEngine.Update();
		
		//	check engine direction and add fences
		if( mEngine.mXDir!=0 )
		{
			// The tiles on both sides along the engine's axis become straights, each with a fence,
			// so the first stretch is fixed.
			mGrid[x-1][y].mTrackType = 2;
			mGrid[x+1][y].mTrackType = 2;
			
			obj = new Object(this);
			obj.mTile = mGrid[x-1][y];
			obj.MakeHFence(0,-18);
			mObjects.addElement(obj);

			obj = new Object(this);
			obj.mTile = mGrid[x+1][y];
			obj.MakeHFence(0,18);
			mObjects.addElement(obj);
		}
		else
		{
			mGrid[x][y-1].mTrackType = 1;
			mGrid[x][y+1].mTrackType = 1;
			
			obj = new Object(this);
			obj.mTile = mGrid[x][y-1];
			obj.MakeVFence(-18,0);
			mObjects.addElement(obj);

			obj = new Object(this);
			obj.mTile = mGrid[x][y+1];
			obj.MakeVFence(18,0);
			mObjects.addElement(obj);
		}
		
		// Turns 3 to 5 curve tiles into straights. Cells on the border, next to the corner
		// crossings, or at the four cells two steps from the centre are skipped. Tiles that
		// already have two bits do not match the single-curve test and are left as they are.
		int count = 3 + mRand.Next()%3;
		while(count>0)
		{
			x = mRand.Next()%7;
			y = mRand.Next()%7;
			
			if(x==0 || y==0)
				continue;
			if(x==6 || y==6)
				continue;
				
			if((x==0 && y==0))
				continue;
			if((x==0 && y==6))
				continue;
			if((x==6 && y==0))
				continue;
			if((x==6 && y==6))
				continue;
				
			if( (x==0 || x==6) && (y==1 || y==5) )
				continue;

			if( (y==0 || y==6) && (x==1 || x==5) )
				continue;
				
			if(x==3 && y==1)
				continue;
				
			if(x==3 && y==5)
				continue;
				
			if(x==1 && y==3)
				continue;
				
			if(x==5 && y==3)
				continue;
				
			if( mGrid[x][y].mTrackType == 32 ||
				mGrid[x][y].mTrackType == 64 ||
				mGrid[x][y].mTrackType == 8 ||
				mGrid[x][y].mTrackType == 16 )
				{
					if((mRand.Next()%2)==0)
						mGrid[x][y].mTrackType = 2;
					else
						mGrid[x][y].mTrackType = 1;
					count--;
				}					
		}

		obj = new Object(this);
		obj.mTile = mGrid[1][1];
		obj.MakeLargeShrub(-20,-20);
		mObjects.addElement(obj);

		obj = new Object(this);
		obj.mTile = mGrid[1][5];
		obj.MakeLargeShrub(-20,20);
		mObjects.addElement(obj);

		obj = new Object(this);
		obj.mTile = mGrid[5][1];
		obj.MakeLargeShrub(20,-20);
		mObjects.addElement(obj);

		obj = new Object(this);
		obj.mTile = mGrid[5][5];
		obj.MakeLargeShrub(20,20);
		mObjects.addElement(obj);


		boolean dup;
		count = 10;
		boolean treeSet = false;
		while(count>0)
		{
			// Ten decorations go on interior cells that have no object yet. The first becomes a
			// pair of canes; straight tiles get six small shrubs, and all others get one shrub in
			// a random corner.
			x = mRand.Next()%5+1;
			y = mRand.Next()%5+1;
			
			dup = false;
			for(Enumeration objEnum = mObjects.elements(); objEnum.hasMoreElements(); )
			{
				obj = (Object)objEnum.nextElement();
				if(obj.mTile==mGrid[x][y])
					dup = true;
			}
				
			if(!dup)
			{
				count--;
				
				//	put one pair of candy canes on
				if(!treeSet)
				{
					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeCaneLeft(-20,-20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeCaneRight(20,-20);
					mObjects.addElement(obj);
					
					treeSet = true;
					continue;
				}

				if(mGrid[x][y].mTrackType == 1)	//	three on each side
				{
					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(-20,-15);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(-20,15);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(-20,0);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(20,-15);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(20,15);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(20,0);
					mObjects.addElement(obj);
				}
				else if(mGrid[x][y].mTrackType == 2)	//	three on each side
				{
					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(-15,-20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(15,-20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(0,-20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(-15,20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(15,20);
					mObjects.addElement(obj);

					obj = new Object(this);
					obj.mTile = mGrid[x][y];
					obj.MakeSmallShrub(0,20);
					mObjects.addElement(obj);
				}
				else
				{
					int objectX = 0;
					int objectY = 0;
					
					switch(mRand.Next()%4)
					{
						case 0: objectX = -20;
								objectY = -20;
								break;
						
						case 1: objectX = 20;
								objectY = 20;
								break;
						
						case 2: objectX = 20;
								objectY = -20;
								break;
			
						case 3: objectX = -20;
								objectY = 20;
								break;
					}
					
					switch(mRand.Next()%2)
					{
						case 0:	obj = new Object(this);
								obj.mTile = mGrid[x][y];
								obj.MakeLargeShrub(objectX,objectY);
								mObjects.addElement(obj);
								break;
						
						case 1:	obj = new Object(this);
								obj.mTile = mGrid[x][y];
								obj.MakeSmallShrub(objectX,objectY);
								mObjects.addElement(obj);
								break;
					}
				}
			}
		}
			
		// The engine is added last, so the decoration loop's check for a free tile never sees it.
		mCars.addElement(mEngine);
		mObjects.addElement(mEngine);
		
		mLastCar = mEngine;

		// Runs after the engine is listed, so the path trace can start from the engine's tile.
		MakeClearPath(5);
		
		mCarDelay = 300;
		mApplet.mSidebar.mWantThrottle = 0;
	}

	public void MakeClearPath(int traceLen)
	{
		int loop = 0;

		// Loops until TracePath highlights at least traceLen+1 tiles, rotating the tile where the
		// trace stops each time. It stops early when TracePath reports no crash tile.
		while( mHiliteTiles.size() < traceLen+1 )
		{
			mEngine.TracePath();
			if( mHiliteTiles.size() >= traceLen+1 || mCrashTile==null )
				break;
			mCrashTile.Rotate();
			loop++;
			// After 50 rotations the tile before the crash is turned as well. After 60, every
			// highlighted tile except the engine's is turned and the counter restarts.
			if( loop > 50 )
			{
				if(mPreCrashTile!=null)
					mPreCrashTile.Rotate();
				if( loop > 60 )
				{
					Enumeration hiliteEnum = mHiliteTiles.elements();
					while(hiliteEnum.hasMoreElements())
					{
						Tile hiliteTile = (Tile)hiliteEnum.nextElement();
						if( mEngine.mTile!= hiliteTile )
							hiliteTile.Rotate();
					}
					loop = 0;
				}
			}
		}
		// Leaves the train waiting, and has the background redrawn to show the rotated tiles.
		mFirstMove = false;
		mBkgRedraw = true;
	}
	
	public void SwitchTile(int x, int y)
	{
		mGrid[x][y].WarnIt();
	}
	
	public void AddCar(TrainObject carObj, TrainObject newCarObj)
	{
		Score(100,newCarObj.mTile);				
		// Coupling a car drops power to zero, so the train builds speed again from its base.
		mPower = 0;
		mSpinCar = null;
		mApplet.mSidebar.ResetSpeeds();
		// The waiting tile gets a random block type from 1..3 again and loses its car, so it can
		// be clicked and chosen again.
		newCarObj.mTile.mBlockType = (mRand.Next()%3)+1;
		newCarObj.mTile.mRedraw = true;
		newCarObj.mTile.mCarWaitingObject = null;
		newCarObj.mTile.mCarWaiting = 0;
		newCarObj.mTile = null;
		// The car is placed 25 pixels back along the entry direction of the tile the last car just
		// left. An entry of (1,0) gives mXPos -25.
		newCarObj.mXPos = -25*carObj.mPreviousTileEntry.x;
		newCarObj.mYPos = -25*carObj.mPreviousTileEntry.y;
		newCarObj.AttachToTile(carObj.mPreviousTile,carObj.mPreviousTileEntry);
		mCars.addElement(newCarObj);
		// Puts off the next switch round to 100 ticks from now.
		mSwitchCountdown = 100;
		
		if(newCarObj.mCaboose)
			mDoStation = true;

		// The number of catch-up steps depends on the case, and later checks override earlier
		// ones. The default is 100, behind the engine it is 2, behind the caboose 4, for a new
		// animal-cracker car 170, and behind an animal-cracker car 0.
		int count = 100;
		if( carObj.mEngine )
			count = 2;
		if( carObj.mCaboose )
			count = 4;
		if( newCarObj.mImage==mApplet.mRes.mAnimalCrackerCar )
			count = 170;
		if( mLastCar.mImage==mApplet.mRes.mAnimalCrackerCar )
			count = 0;

		mLastCar = newCarObj;
		for(int x=0;x<count;x++)
			newCarObj.Update();

		mCarDelay = 300;
		mApplet.PlaySound(Res.mCouple);
		mBkgRedraw = true;
	}

	public void MouseDown(int x, int y, int theButton)
	{
        if (mApplet.mPaused)
			return;
			
		if(mGameOver)
			return;

		//	get clicked tile location
		x /= 50;
		// The 10-pixel subtraction is the row origin set in SetupLevel.
		y = (y-10)/50;
		
		// Rows start 10 px down, as SetupLevel places them. x must be 0..349 and y 0..359 so both
		// indices stay within the 7x7 grid.
		Tile tile = mGrid[x][y];
		
		boolean clickValid = true;
		// Tiles with block type 4 or more belong to a station and cannot be pressed.
		if( tile.mBlockType>=4 )
			clickValid = false;
		TrainObject carObj;
		Enumeration carEnum = mCars.elements();
		while(carEnum.hasMoreElements())
		{
			carObj = (TrainObject)carEnum.nextElement();
			if( carObj.mTile == tile )
				clickValid = false;
		}
			
		if(clickValid)
		{
			mApplet.PlaySound(Res.mClickSound);
			mClickTile = tile;
			tile.mRedraw = true;
			// Drops the tile 2 pixels as visual press feedback; MouseUp lifts it again.
			tile.mPos.y += 2;
			mBkgRedraw = true;
		}
	}

	public void Resize(int x, int y, int theWidth, int theHeight)
	{
		super.Resize(x, y, theWidth, theHeight);
		// Makes a blank back buffer that matches the new size, and flags it for a redraw.
		int pixel[] = new int[theWidth*theHeight];
		mBkgImage = new SexyImage(pixel,theWidth,theHeight);
		mBkgImage.SetImageMode(false,false);
		mBkgRedraw = true;
	}

	public void SetupCar()
	{	
		mSpinCar = null;
		mBkgRedraw = true;

		// Nothing is spawned once the kit index passes mCarMax or lands on a zero entry.
		if( mNextCarType > mCarMax )
			return;
		if( mCarKit[ mNextCarType ]==0 )
			return;
		
		while(true)
		{	
			// Draws from 0..7 until the draw differs from the previous spawn's, then stores it in
			// mLastSetupCar.
			int newCarIndex = (mRand.Next()%8);
			if( newCarIndex != mLastSetupCar )
			{
				mLastSetupCar = newCarIndex;
				break;
			}
		}	
	
		TrainObject carObj = new TrainObject(this);
		mObjects.addElement(carObj);

	while(true)
		{
		
		// Index mCarMax spawns the caboose. If a car's image sheet is not ready, the index steps
		// back and the previous kit type is tried.
		if( mNextCarType >= mCarMax )
			carObj.MakeCaboose();
		else
		{
			switch(mCarKit[mNextCarType])
			{
				case 1:
						carObj.MakePeppermintCar();
						break;
				case 2:
						carObj.MakeSmoresCar();
						break;
				case 3:
						carObj.MakeCaboose();
						break;
				case 4:
						carObj.MakeJellybeanCar();
						break;
				case 5:
						carObj.MakeChocolateChipCookieCar();
						break;
				case 6:
						carObj.MakeMilkCar();
						break;
				case 7:
						carObj.MakeChocolateChewCar();
						break;
				case 8:
						carObj.MakeCupcakeCar();
						break;
				case 9:
						carObj.MakePowderedDonutCar();
						break;
				case 10:
						carObj.MakeAnimalCrackerCar();
						break;
				case 11:
						carObj.MakePeanutButterCupCar();
						break;
				case 12:
						carObj.MakeChocolateDonutCar();
						break;
				case 13:
						carObj.MakeGumballCar();
						break;
				case 14:
						carObj.MakeChocolateMilkCar();
						break;
				case 15:
						carObj.MakeBonBonCar();
						break;
				case 16:
						carObj.MakeSundaeCar();
						break;
			}
		}
		if(carObj.mImageSheet.IsReady())
			break;
		mNextCarType--;
		}
		
		// 64*8 = 512 keeps the caption bright for a while before Update fades it one step per
		// tick.
		mCaptionFade = 64*8;
		mApplet.PlaySound(Res.mXing);
		
		int x = 0;
		int y = 0;
		boolean gaveUp = false;
		int tries = 0;
		while(true)
		{
			x = mRand.Next()%7;
			y = mRand.Next()%7;
			
			tries++;
			// After 100 draws the lit-path rule is dropped, so a crowded board can still take a
			// car; the other rules stay.
			if(tries>100)
				gaveUp = true;
			
			// The central 3x3 block and the four corners are never used for a waiting car.
			if( x>=2 && x<=4 && y>=2 && y<=4 )
				continue;

			if((x==0 && y==0))
				continue;
			if((x==0 && y==6))
				continue;
			if((x==6 && y==0))
				continue;
			if((x==6 && y==6))
				continue;
		
		//	only curved track pieces can hold a waiting car
		if( mGrid[x][y].mTrackType!=32 &&
			mGrid[x][y].mTrackType!=64 &&
			mGrid[x][y].mTrackType!=8 &&
			mGrid[x][y].mTrackType!=16 )
			continue;
			
			if( mGrid[x][y].mLitTrackType != 0 && !gaveUp )
				continue;
				
			if( mGrid[x][y].mIsWarning == true )
				continue;

			if( mGrid[x][y].mIsSwitching == true )
				continue;

			boolean setupValid = true;
			Object obj;
			for(Enumeration objEnum = mObjects.elements(); objEnum.hasMoreElements(); )
			{
				obj = (Object)objEnum.nextElement();
				if( obj.mTile == mGrid[x][y] )
				{
					setupValid = false;
					break;
				} 	
			}
				
			if(setupValid)
				break;
		}
		
		// The tile stores the kit index the car was spawned from. Block type 0 marks it as holding
		// a car.
		mGrid[x][y].mCarWaiting  = mNextCarType;
		mGrid[x][y].mCarWaitingObject = carObj;
		carObj.mTile = mGrid[x][y];
		mSpinCar = carObj;
		carObj.mTile.mBlockType = 0;
	
		carObj.mTile.mRedraw = true;
		
		int trackType = carObj.mTile.mTrackType;
		// The car's start angle and offset follow the tile's curve bit. If several bits are set,
		// the last matching test wins.
		if(((trackType&0x40)!=0))
		{
			carObj.mMoveAngle = 3;
			carObj.mXPos = -10;
			carObj.mYPos = -10;
		}
		if(((trackType&0x10)!=0))
		{
			carObj.mMoveAngle = 9;
			carObj.mXPos = -10;
			carObj.mYPos = 10;
		}
		if(((trackType&0x20)!=0))
		{
			carObj.mMoveAngle = 15;
			carObj.mXPos = 10;
			carObj.mYPos = -10;
		}
		if(((trackType&8)!=0))
		{
			carObj.mMoveAngle = 21;
			carObj.mXPos = 10;
			carObj.mYPos = 10;
		}
		
		mNextCarType++;
		
		// Eight star animators, 45 degrees apart, ring the new car.
		new Animator(this,carObj.mTile,0,Animator.mStar);
		new Animator(this,carObj.mTile,45,Animator.mStar);
		new Animator(this,carObj.mTile,90,Animator.mStar);
		new Animator(this,carObj.mTile,135,Animator.mStar);
		new Animator(this,carObj.mTile,180,Animator.mStar);
		new Animator(this,carObj.mTile,225,Animator.mStar);
		new Animator(this,carObj.mTile,270,Animator.mStar);
		new Animator(this,carObj.mTile,315,Animator.mStar);
	}

	public void CheckBonusObject(Tile currentTile)
	{
		BonusObject obj;
		for(Enumeration objEnum = mBonusObjects.elements(); objEnum.hasMoreElements(); )
		{
			obj = (BonusObject)objEnum.nextElement();
			if(obj.mTile==currentTile)
			{
				// Every bonus item on the tile is collected. Each one is worth 10 more than the
				// one before, and LevelUp resets the value to 100.
				mBonusObjects.removeElement(obj);
				mObjects.removeElement(obj);
				mApplet.PlaySound(Res.mCrunch);
				Score(mBonusPoints,currentTile);
				mBonusPoints += 10;

				Animator anim;
				anim = new Animator(this);
				mAnimators.addElement(anim);

			}
		}
	}

	//	findswitchpoints
	public boolean CheckValidSwitch(int x, int y)
	{
		// The four corner crossings are never chosen.
		if( (x==1 && y==1) ||
			(x==5 && y==5) ||
			(x==1 && y==5) ||
			(x==5 && y==1) )
				return false;
										
		if( mGrid[x][y].mCarWaitingObject != null )
				return false;
				
		if( mGrid[x][y].mBlockType >= 4 )
				return false;
		
		TrainObject trainObj;
		Enumeration carEnum = mCars.elements();
		while(carEnum.hasMoreElements())
		{
			trainObj = (TrainObject)carEnum.nextElement();
			if( trainObj.mTile == mGrid[x][y] )
				return false;
		}	
			
		if( mEngine.mTile == mGrid[x][y] )
			return false;
	
		if( mGrid[x][y].mIsWarning == true )
			return false;

		if( mGrid[x][y].mIsSwitching == true )
			return false;

		// A tile on the lit path qualifies only if its mHiliteTag is at least 20 past
		// mBaseHiliteCounter, or 12 while a station is pending. With a base of 40, the tag must be
		// 60 or more.
		if( mGrid[x][y].mLitTrackType != 0 )
			if( mDoStation )
			{
				if( mGrid[x][y].mHiliteTag < mBaseHiliteCounter+12 )
					return false;
			}
			else
			{
				if( mGrid[x][y].mHiliteTag < mBaseHiliteCounter+20 )
					return false;
			}
			
		BonusObject bonusObj;
		for(Enumeration objEnum = mBonusObjects.elements(); objEnum.hasMoreElements(); )
		{
			bonusObj = (BonusObject)objEnum.nextElement();
			if(bonusObj.mTile == mGrid[x][y])
				return false;
		}

		return true;
	}
	
	boolean TraceToEdge(int x, int y, int xInc, int yInc)
	{
		while(true)
		{
			// Walking off the grid across straights counts as failure; the first other track piece
			// reached counts as success.
			if(x<0 || y<0 || x>6 || y>6)
				return false;
				
			// The trace runs on over plain straights and the cross; any other track ends it.
			if(mGrid[x][y].mTrackType!=4 && mGrid[x][y].mTrackType!=2 && mGrid[x][y].mTrackType!=1)
				return true;
				
			x += xInc;
			y += yInc;
		}
	}
	
	public void RedrawBkg(SexyGraphics g)
	{
		g.SetColor(new SexyColor(0,0,0,255));
		g.FillRect(0,0,mWidth,mHeight);
	
		g.SetColor(new SexyColor(255,255,255,255));
		g.SetColor(new SexyColor(0,0,0,255));
	
		// Rows are drawn top to bottom so lower tiles overlap the ones above. Highlights are drawn
		// after all tiles so they sit on top.
		for(int y=0; y<7;y++)
			for(int x=0; x<7;x++)
			{
				if(mGrid[x][y]!=null)
				{
					mGrid[x][y].Draw(g);
					if( mGrid[x][y].mSwitchingObjects.size()>0 )
						mGrid[x][y].DrawSwitchObjects(g);
				}
			}
		
		Tile hiliteTile;
		for(Enumeration hiliteEnum = mHiliteTiles.elements(); hiliteEnum.hasMoreElements(); )
		{
			hiliteTile = (Tile)hiliteEnum.nextElement();
			hiliteTile.DrawHilite(g);
		}	
	}

	public void Score(int theScore, Tile tile)
	{
		// Zero scores and scores made during the disaster loop are ignored, so no floating number
		// appears for them.
		if(theScore==0)
			return;
		if(mDisasterLoop)
			return;
			
		Animator anim;
		// Expert mode doubles every score, including the floating number that is shown.
		if( mApplet.mExpert )
			theScore *= 2;

		if(mTutor == false)
		{
			anim = new Animator(this,new Point(tile.mPos.x,tile.mPos.y),""+theScore);
			mAnimators.addElement(anim);
		}	

		ScoreDirect(theScore);
	}
	
	public void Score(int theScore)
	{
		// Scores at the engine's tile, so the floating number appears where the train is.
		Score(theScore,mEngine.mTile);
	}
	
}
