/*
 * Draws the game's side panel and turns clicks on it into throttle, pause, sound and new-game
 * actions. Four buttons are built with mNoDraw set, so they only supply hit areas and hover state
 * while Draw paints the art at matching positions. AddedToManager and RemovedFromManager attach
 * and detach these buttons together with the panel. ButtonPress and ButtonDepress change shared
 * flags on the application (mPaused, mSoundOn) or the requested throttle, and Draw reads them each
 * frame. Speedup and GetDesiredSpeed maintain the speed value that the rest of the game queries.
 */
package dallevik;

import java.awt.Rectangle;

import sexy.gui.ButtonListener;
import sexy.gui.ButtonWidget;
import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;
import sexy.gui.Widget;
import sexy.gui.WidgetManager;

public class Sidebar extends Widget implements ButtonListener
{
	DalleVikApp mApplet;

	/**
	 * mThrottle is the lollipop frame currently shown, 0 to 2, and mWantThrottle is the frame it
	 * is moving toward.
	 */
	int mThrottle = 0;
	int mWantThrottle;
	static int mButtonIDThrottle = 0;
	static int mButtonIDPause = 1;
	static int mButtonIDSound = 2;
	static int mButtonIDNewGame = 3;

	ButtonWidget mThrottleButton;
	ButtonWidget mPauseButton;
	ButtonWidget mSoundButton;
	ButtonWidget mNewGameButton;

	float mTopSpeed = 1.55F;
	float mBottomSpeed = 1.85F;
	float mLevelTopSpeed = 1.55F;
	float mLevelBottomSpeed = 1.85F;


	public void RemovedFromManager(WidgetManager theManager)
	{
		super.RemovedFromManager(theManager);
		theManager.RemoveWidget(mThrottleButton);
		theManager.RemoveWidget(mPauseButton);
		theManager.RemoveWidget(mSoundButton);
		theManager.RemoveWidget(mNewGameButton);
	}

	public void Update()
	{
		// Checks each of the thirteen car images on every update and calls Palletize on the ones
		// that report ready.
		if (mApplet.mRes.mJellybeanCar.IsReady())
			mApplet.mRes.mJellybeanCar.Palletize();
		if (mApplet.mRes.mChocolateChipCookieCar.IsReady())
			mApplet.mRes.mChocolateChipCookieCar.Palletize();
		if (mApplet.mRes.mMilkTankerCar.IsReady())
			mApplet.mRes.mMilkTankerCar.Palletize();
		if (mApplet.mRes.mChocolateChewCar.IsReady())
			mApplet.mRes.mChocolateChewCar.Palletize();
		if (mApplet.mRes.mCupcakeCar.IsReady())
			mApplet.mRes.mCupcakeCar.Palletize();
		if (mApplet.mRes.mPowderedDonutCar.IsReady())
			mApplet.mRes.mPowderedDonutCar.Palletize();
		if (mApplet.mRes.mAnimalCrackerCar.IsReady())
			mApplet.mRes.mAnimalCrackerCar.Palletize();
		if (mApplet.mRes.mPeanutButterCupCar.IsReady())
			mApplet.mRes.mPeanutButterCupCar.Palletize();
		if (mApplet.mRes.mChocolateDonutCar.IsReady())
			mApplet.mRes.mChocolateDonutCar.Palletize();
		if (mApplet.mRes.mGumballCar.IsReady())
			mApplet.mRes.mGumballCar.Palletize();
		if (mApplet.mRes.mChocolateMilkCar.IsReady())
			mApplet.mRes.mChocolateMilkCar.Palletize();
		if (mApplet.mRes.mBonBonCar.IsReady())
			mApplet.mRes.mBonBonCar.Palletize();
		if (mApplet.mRes.mSundaeCar.IsReady())
			mApplet.mRes.mSundaeCar.Palletize();
	}

	public void Draw(SexyGraphics g)
	{
		g.DrawImage(mApplet.mRes.mImages[Res.mSidebar], 0, 0);

		// Cuts frame mThrottle from the lollipop sheet at 110 pixels per frame, so frame 2 starts
		// at x 220. The frame then steps one toward mWantThrottle per Draw, and MarkDirty requests
		// another redraw. Going from 0 to 2 shows frames 0, 1 and then 2 over three draws.
		g.DrawImage(mApplet.mRes.mImages[Res.mLollipop], 3, 133, new Rectangle(mThrottle * 110, 0, 110, 69));
		if (mThrottle != mWantThrottle)
		{
			if (mThrottle < mWantThrottle) mThrottle++;
			if (mThrottle > mWantThrottle) mThrottle--;
			MarkDirty();
		}


		// When unpaused, the pause button only gets its hover image at source x 0. When paused, it
		// shows x 66 if hovered and x 33 otherwise, all 33 by 32 cells of one sheet.
		if (!mApplet.mPaused)
		{
			if (mPauseButton.mIsOver)
				g.DrawImage(mApplet.mRes.mImages[Res.mPauseSoundButtons], 59, 265, new Rectangle(0, 0, 33, 32));
		}
		else
		{
			if (mPauseButton.mIsOver)
				g.DrawImage(mApplet.mRes.mImages[Res.mPauseSoundButtons], 59, 265, new Rectangle(66, 0, 33, 32));
			else
				g.DrawImage(mApplet.mRes.mImages[Res.mPauseSoundButtons], 59, 265, new Rectangle(33, 0, 33, 32));
		}

		// The sound hover frame sits at x 99 of the same sheet. The crossout is drawn on top
		// whenever sound is off, hovered or not.
		if (mSoundButton.mIsOver)
			g.DrawImage(mApplet.mRes.mImages[Res.mPauseSoundButtons], 23, 265, new Rectangle(99, 0, 33, 32));
		if (!mApplet.mSoundOn)
			g.DrawImage(mApplet.mRes.mImages[Res.mSoundCrossout], 26, 267);

		if (mApplet.mBoard != null)
			DrawScore(g, ""+mApplet.mBoard.mScore);
		if (mApplet.mBoard != null && mApplet.mBoard.mEngine != null)
		{
			g.SetFont(mApplet.mMPHFont);
			g.SetColor(new SexyColor(255, 255, 255, 255));
			// Centres the whole-number speed on x 57 by moving left by half its text width.
			g.DrawString(""+(int)mApplet.mBoard.mSpeed, 57 - mApplet.mMPHFont.StringWidth(""+(int)mApplet.mBoard.mSpeed) / 2, 232);
		}
	}
	/**
	 * Each button's Resize rectangle matches where Draw puts its art, such as 59,265 at 33 by 32
	 * for pause. Moving one without the other misaligns hover and click targets.
	 */
	public Sidebar(DalleVikApp theApplet)
	{
		mApplet = theApplet;

		mThrottleButton = new ButtonWidget(mApplet.mWidgetManager, mButtonIDThrottle, this);
		mThrottleButton.mDoFinger = true;
		mThrottleButton.mNoDraw = true;
		mThrottleButton.Resize(13, 138, 91, 69);

		mPauseButton = new ButtonWidget(mApplet.mWidgetManager, mButtonIDPause, this);
		mPauseButton.mDoFinger = true;
		mPauseButton.mNoDraw = true;
		mPauseButton.Resize(59, 265, 33, 32);

		mSoundButton = new ButtonWidget(mApplet.mWidgetManager, mButtonIDSound, this);
		mSoundButton.mDoFinger = true;
		mSoundButton.mNoDraw = true;
		mSoundButton.Resize(23, 265, 33, 32);

		mNewGameButton = new ButtonWidget(mApplet.mWidgetManager, mButtonIDNewGame, this);
		mNewGameButton.mDoFinger = true;
		mNewGameButton.mNoDraw = true;
		mNewGameButton.Resize(6, 305, 100, 38);
	}

	/**
	 * Right-aligns the score by drawing its digits from last to first, starting at x 87 and
	 * stepping 21 pixels left. Each digit's cell in the digit sheet begins at digit * 21. For 305,
	 * '5' goes at 87, '0' at 66 and '3' at 45.
	 */
	void DrawScore(SexyGraphics g, String theScore)
	{
		int aX = 87;
		for (int i = theScore.length() - 1; i >= 0; i--)
		{
			int aDigit = theScore.charAt(i) - '0';
			g.DrawImage(mApplet.mRes.mImages[Res.mPezDigits], aX, 78, new Rectangle(aDigit * 21, 0, 21, 30));
			aX -= 21;
		}
	}

	public void ButtonPress(int id)
	{
		// With no board, the button does nothing, not even the click sound.
		if (mApplet.mBoard == null) return;
		
		mApplet.PlaySound(Res.mButtonClickSound);
		
		if (id == mButtonIDThrottle)
		{
			// Toggles the target between 0 and 2. A press while the lollipop shows frame 1 or 2
			// sends it back toward 0.
			if (mThrottle == 0)
				mWantThrottle = 2;
			else
				mWantThrottle = 0;	
		}

		if (id == mButtonIDPause)
		{
			mApplet.mPaused = !mApplet.mPaused;
		}
		if (id == mButtonIDSound)
		{
			// The click plays once before the toggle and again after it, so the second call runs
			// under the new sound setting.
			mApplet.mSoundOn = !mApplet.mSoundOn;
			mApplet.PlaySound(Res.mButtonClickSound);
		}
	}

	public float GetDesiredSpeed()
	{
		// Expert mode doubles the stored value, so the starting 1.85 returns 3.7.
		if (mApplet.mExpert)
			return mBottomSpeed * 2.0f;
		else
			return mBottomSpeed;
	}

	public void ButtonDepress(int id)
	{
		if (mApplet.mBoard == null) return;
		if (id == mButtonIDNewGame)
		if (mApplet.mBoard != null)
		{
			// A game still in progress asks for confirmation with dialog id 1 and stops here; a
			// finished game goes straight to the menu.
			if (!mApplet.mBoard.mGameOver)
			{
				mApplet.DoDialog("New Game?", "Are you sure you want to\nstart a new game?", null, 1);
				return;
			}
			mApplet.NewMenu();
		}
	}

	public void ButtonDownTick(int theId)
	{
	}

	public void AddedToManager(WidgetManager theManager)
	{
		super.AddedToManager(theManager);
		// The buttons are separate widgets, so they must join the same manager as the panel to
		// receive input.
		theManager.AddWidget(mThrottleButton);
		theManager.AddWidget(mPauseButton);
		theManager.AddWidget(mSoundButton);
		theManager.AddWidget(mNewGameButton);
	}

   public void ResetSpeeds()
   {
   }

	/**
	 * Each call raises the speed by 2, or by 3 in expert mode, and caps it at the board's
	 * mSpeedMax, so 1.85 becomes 3.85 or 4.85. The whistle plays only when the value actually
	 * changed, so calls made after the cap is reached are silent.
	 */
	public void Speedup()
	{
		float oldSpeed = mBottomSpeed;
		mBottomSpeed += 2.0f;
		if (mApplet.mExpert) mBottomSpeed += 1.0f;
		if ((mApplet.mBoard != null) && (mBottomSpeed > mApplet.mBoard.mSpeedMax))
			mBottomSpeed = mApplet.mBoard.mSpeedMax;
		if (oldSpeed != mBottomSpeed)
		{
			mApplet.PlaySound(Res.mWhistle);
		}
	}
}
