/*
 * End-to-end tests, one per job, each starting its own app from the page through Game and driving
 * it by clicks, ticks and direct field changes. They cover loading and the intro, the menu
 * tutorial, normal and expert starts, pressing tiles, running the train, coupling and delivering
 * cars, switch rounds and goodies, loops, crashes, the throttle, and the pause, sound and new-game
 * buttons. They also check what the sidebar and board paint. Drive and WaitingCar lay out track
 * and cars directly so a test need not wait through random rounds.
 */
package dallevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * One test for each job in JOBS.md, through the game started from its page.
 */
public class JobsTest
{
	/**
	 * Counts the star animators on a board; the tests expect eight around a waiting car. A
	 * Miniboard is passed too, since it is a Board.
	 */
	static int CountStars(Board theBoard)
	{
		int aCount = 0;
		// java.lang.Object is spelled out because the package has its own Object class, which is
		// cast to below.
		for (java.lang.Object anAnimator : theBoard.mAnimators)
			if (((Animator) anAnimator).mType == Animator.mStar)
				aCount++;
		return aCount;
	}

	@Test
	public void startShowsIntroWhileLoadingThenSidebarAndMenu() throws Exception
	{
		// Straight after Create, the page's TrainStep and TopPower parameters already read as 0.06
		// and 12.
		DalleVikApp anApp = Game.Create();
		assertEquals(0.06f, anApp.mTrainStep, 0);
		assertEquals(12f, anApp.mTopPower, 0);
		// One frame before loading shows no sidebar and a black pixel at (5,5).
		anApp.UpdateFrames();
		assertNull(anApp.mSidebar);
		assertEquals(0, Game.Paint(anApp).getRGB(5, 5) & 0xFFFFFF);

		Game.Load(anApp);
		assertTrue("every image and the first sounds load from web/", anApp.mLoaded);
		assertTrue(anApp.mRes.mGameOver.IsReady() && anApp.mRes.mSundaeCar.IsReady() && anApp.mRes.mBonusCandyCane.IsReady());
		// Sounds go on loading after mLoaded, so the test allows up to 100000 ticks for all of
		// them.
		assertTrue(Game.TickUntil(anApp, () -> anApp.mRes.mNumSoundsLoaded == anApp.mRes.mSoundNames.length, 100000));
		assertNotNull(anApp.mSidebar);
		assertNotNull(anApp.mMenu);
		// The pixel at (300,20) matches the panel image's own (300,20), so the panel is drawn at
		// the origin.
		assertTrue(Game.Shows(Game.Paint(anApp), 300, 20, anApp.mRes.mImages[Res.mPanel], 300, 20));
	}

	@Test
	public void tutorialStepsThroughItsMessagesWhileTheMiniboardRunsItsDemo() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Menu aMenu = anApp.mMenu;
		Miniboard aBoard = aMenu.mBoard;
		// At 1300 ticks the tutorial is on message 2, with a peppermint car waiting at (0,2) and
		// its eight stars.
		Game.Tick(anApp, 1300);
		assertEquals(2, aMenu.mTutorMessage);
		assertSame(anApp.mRes.mImages[Res.mPeppermintCar], aBoard.mGrid[0][2].mCarWaitingObject.mImageSheet);
		assertEquals(8, CountStars(aBoard));

		Game.Tick(anApp, 1300);
		assertEquals(4, aMenu.mTutorMessage);
		assertEquals("engine, peppermint and s'mores cars", 3, aBoard.mCars.size());
		assertTrue(aBoard.mGrid[3][2].mCarWaitingObject.mCaboose);

		// 650 more ticks reach message 5 with 525 ticks left on it. After those, (1,2) is a
		// station tile (block type 4) and two arrows are shown.
		Game.Tick(anApp, 650);
		assertEquals(5, aMenu.mTutorMessage);
		assertEquals(525, aMenu.mMessageCountdown);
		Game.Tick(anApp, 525);
		assertEquals(4, aBoard.mGrid[1][2].mBlockType);
		assertEquals(2, aBoard.mArrowList.size());

		Game.Tick(anApp, 650);
		assertEquals(7, aMenu.mTutorMessage);
		assertEquals(300, aMenu.mMessageCountdown);
		assertTrue(aBoard.mGrid[1][1].mIsWarning);

		// Message 7's 300 ticks, three more 650-tick messages and one extra tick bring the
		// tutorial back to 0 with only the engine left.
		Game.Tick(anApp, 300 + 3 * 650 + 1);
		assertEquals(0, aMenu.mTutorMessage);
		assertEquals(1, aBoard.mCars.size());
	}

	@Test
	public void playSlidesTheMenuAwayOverANewLevelOneBoard() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Menu aMenu = anApp.mMenu;
		// (119, 307) is PLAY. The board exists as soon as the click lands, while the menu is still
		// sliding.
		Game.Click(anApp, 119, 307, 1);
		Board aBoard = anApp.mBoard;
		assertFalse(anApp.mExpert);
		Game.Tick(anApp, 1);
		assertEquals(15, aMenu.mX);
		assertTrue(Game.TickUntil(anApp, () -> anApp.mMenu == null, 40));
		assertEquals(1, aBoard.mLevel);
		// Level one starts with the engine on the centre tile (3,3) of the 7x7 grid, and with two
		// fences in either fence image.
		assertSame(aBoard.mGrid[3][3], aBoard.mEngine.mTile);
		int aFences = 0;
		for (java.lang.Object anObject : aBoard.mObjects)
			if (((Object) anObject).mImage == anApp.mRes.mImages[Res.mFence] || ((Object) anObject).mImage == anApp.mRes.mImages[Res.mFence2])
				aFences++;
		assertEquals(2, aFences);
	}

	@Test
	public void expertDoublesTheSpeedLimitPointsAndSwitchRounds() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, true);
		assertTrue(anApp.mExpert);
		// 24 is twice the normal limit of 12, and 100 points score 200.
		assertEquals(24, aBoard.mSpeedMax);
		aBoard.Score(100);
		assertEquals(200, aBoard.mScore);
		// A caboose is given as the last car before the tick, after which mTileIncreaseCountdown
		// reads 2498.
		aBoard.mLastCar = new TrainObject(aBoard);
		aBoard.mLastCar.MakeCaboose();
		Game.Tick(anApp, 1);
		assertEquals(2498, aBoard.mTileIncreaseCountdown);
	}

	@Test
	public void pressingATileLowersItAndReleasingTurnsItsTrack() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// (135, 55) hits tile (0,0) near its lower edge. While held the tile sits two pixels
		// lower, and release restores it and turns track 8 to 16.
		Tile aTile = aBoard.mGrid[0][0];
		aTile.mTrackType = 8;
		int aY = aTile.mPos.y;
		anApp.mWidgetManager.MouseDown(135, 55, 1);
		assertEquals("the tile's lower edge presses it", aY + 2, aTile.mPos.y);
		anApp.mWidgetManager.MouseUp(135, 55, 1);
		assertEquals(aY, aTile.mPos.y);
		assertEquals("a quarter turn clockwise", 16, aTile.mTrackType);
		// A button-3 click makes three quarter turns, taking 16 to 64, 32 and then 8.
		Game.Click(anApp, 135, 20, 3);
		assertEquals("three quarter turns", 8, aTile.mTrackType);
	}

	@Test
	public void theTrainRunsLightsItsPathScoresAndSpeedsUp() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// Drive lays east–west track along row 3 and holds off switch rounds. The train is then
		// ticked until it enters (1,3).
		Game.Drive(aBoard, 0, 3);
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mEngine.mTile == aBoard.mGrid[1][3], 1000));
		// By then it has scored 5 and power is 4, and the lit path already reaches (4,3) ahead of
		// the engine.
		assertEquals(5, aBoard.mScore);
		assertEquals(4, aBoard.mPower, 0);
		assertTrue(aBoard.mGrid[4][3].mLitTrackType != 0);
		boolean aSmoke = false;
		for (java.lang.Object anAnimator : aBoard.mAnimators)
			aSmoke |= ((Animator) anAnimator).mType == Animator.mSmoke;
		assertTrue(aSmoke);

		// Setting the speed-up counter one short of mTrainSpeedupDelay makes the next tick the
		// speed-up, which lifts bottom speed to 6.
		aBoard.mSpeedupCounter = (int) anApp.mTrainSpeedupDelay - 1;
		Game.Tick(anApp, 1);
		assertEquals(6, anApp.mSidebar.mBottomSpeed, 0);
	}

	@Test
	public void aCarWaitsWithStarsAndCouplesWhenTheTrainPasses() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		Game.Drive(aBoard, 0, 3);
		// No start-up delay and a car delay of 1 make the first tick set up a car, which is the
		// peppermint car with eight stars.
		aBoard.mStartupDelay = 0;
		aBoard.mCarDelay = 1;
		Game.Tick(anApp, 1);
		TrainObject aCar = aBoard.mSpinCar;
		assertNotNull(aCar.mTile.mCarWaitingObject);
		assertTrue(aBoard.mCaption.contains("PEPPERMINT BIN"));
		assertEquals(8, CountStars(aBoard));

		// The car is moved onto (1,3) in the train's path. The old tile's back-reference is
		// cleared and the new one's set, so both agree with mTile.
		aCar.mTile.mCarWaitingObject = null;
		aCar.mTile = aBoard.mGrid[1][3];
		aCar.mTile.mCarWaitingObject = aCar;
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mCars.size() == 2, 2000));
		// Two tiles of travel give 5 + 5 and the coupling gives 100. The car becomes mLastCar and
		// stays on (1,3) until it is pulled on to (2,3).
		assertEquals(5 + 5 + 100, aBoard.mScore);
		assertSame(aCar, aBoard.mLastCar);
		assertSame(aBoard.mGrid[1][3], aCar.mTile);
		Game.Tick(anApp, 400);
		assertSame("the car follows", aBoard.mGrid[2][3], aCar.mTile);
	}

	@Test
	public void aStationAfterTheCabooseCrunchesTheCarsAndLevelsUp() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		Game.Drive(aBoard, 0, 3);
		// The next car type is set to mCarMax so that coupling this car sets mDoStation.
		aBoard.mNextCarType = aBoard.mCarMax;
		Game.WaitingCar(aBoard, 1, 3);
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mCars.size() == 2, 2000));
		assertTrue(aBoard.mDoStation);

		// The station is forced onto (4,3) and (5,3), with parameters 3 and 4 as a horizontal
		// pair. mAlwaysCanSwitch is set so neither tile can refuse.
		aBoard.mGrid[4][3].WarnIt(3);
		aBoard.mGrid[5][3].WarnIt(4);
		aBoard.mGrid[4][3].mAlwaysCanSwitch = true;
		aBoard.mGrid[5][3].mAlwaysCanSwitch = true;
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mArrowList.size() == 2, 300));
		assertEquals(4, aBoard.mGrid[5][3].mBlockType);
		assertEquals("STEER THE TRAIN THROUGH THE STATION!", aBoard.mCaption);

		int aScore = aBoard.mScore;
		// Passing through the station delivers the one car, leaves only the engine and reaches
		// level 2, for at least 100 more points.
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mLevel == 2, 3000));
		assertEquals(1, aBoard.mCars.size());
		assertEquals(1, aBoard.mCarsDelivered);
		assertTrue(aBoard.mScore >= aScore + 100);
	}

	@Test
	public void aSwitchedTileLandsWithAGoodieThatTheEngineEats() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// A huge start-up delay keeps the train still, and a zero switch countdown starts a round
		// on the first tick. The last tile queued gets a yield-sign warning.
		aBoard.mStartupDelay = 1000000;
		aBoard.mSwitchCountdown = 0;
		Game.Tick(anApp, 1);
		Tile aTile = (Tile) aBoard.mMovingTiles.lastElement();
		assertTrue(aTile.mIsWarning && aTile.mYieldSign);
		// The tile shows its warning, falls and lands, each within its tick limit, and then
		// carries the first goodie.
		assertTrue(Game.TickUntil(anApp, () -> aTile.mShowWarning, 30));
		assertTrue(Game.TickUntil(anApp, () -> aTile.mIsSwitching, 400));
		assertTrue(Game.TickUntil(anApp, () -> !aTile.mIsSwitching, 100));
		BonusObject aGoodie = (BonusObject) aBoard.mBonusObjects.firstElement();
		assertSame(aTile, aGoodie.mTile);

		// TileAtPosition turns the tile's pixel position into grid coordinates, so the train can
		// be laid to run into it from the west.
		java.awt.Point aPos = aBoard.TileAtPosition(aTile.mPos.x, aTile.mPos.y);
		Game.Drive(aBoard, aPos.x - 1, aPos.y);
		aBoard.mStartupDelay = 0;
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mBonusObjects.isEmpty(), 1000));
		assertFalse(aBoard.mObjects.contains(aGoodie));
		// Eating the goodie empties the bonus list. The score is 5 for one tile plus 100, and
		// mBonusPoints reads 110.
		assertEquals(5 + 100, aBoard.mScore);
		assertEquals(110, aBoard.mBonusPoints);
	}

	@Test
	public void circlingAClosedLoopSwitchesOutATileBehindTheTrain() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// Four curves make a closed square over (2,2) to (3,3). The engine starts on (2,3) heading
		// west, with switch rounds held off.
		aBoard.mGrid[2][2].mTrackType = 64;
		aBoard.mGrid[3][2].mTrackType = 32;
		aBoard.mGrid[3][3].mTrackType = 8;
		aBoard.mGrid[2][3].mTrackType = 16;
		aBoard.mEngine.mTile = null;
		aBoard.mEngine.AttachToTile(aBoard.mGrid[2][3], new java.awt.Point(-1, 0));
		aBoard.mSwitchCountdown = 1000000;
		aBoard.mStartupDelay = 0;
		// After more than 40 laps counted in mLooped, the tile the engine just left is expected to
		// start switching.
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mLooped > 40, 3000));
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mEngine.mPreviousTile.mIsSwitching, 400));
	}

	@Test
	public void aCrashEndsTheGameAndPlayAgainReturnsToTheMenu() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// Track from (5,3) ends at the grid edge two tiles on, so the engine crashes. Game over
		// comes exactly 126 ticks after the crash is seen.
		Game.Drive(aBoard, 5, 3);
		aBoard.mStartupDelay = 0;
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mEngine.mCrashed, 2000));
		Game.Tick(anApp, 125);
		assertFalse(aBoard.mGameOver);
		Game.Tick(anApp, 1);
		assertTrue(aBoard.mGameOver);
		// With a score near zero the ticket is HOBO. The play-again button appears once the
		// game-over panel sits at offset -100.
		assertEquals("HOBO", aBoard.mTicket);
		assertTrue(Game.TickUntil(anApp, () -> aBoard.mPlayAgainButton != null, 200));
		assertEquals(-100, aBoard.mGameOverOffset);

		// (290, 322) is play-again, which returns to the menu with no dialog.
		Game.Click(anApp, 290, 322, 1);
		assertNull(anApp.mBoard);
		assertNotNull(anApp.mMenu);
	}

	@Test
	public void theLollipopTogglesFullThrottle() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		Game.Drive(aBoard, 0, 3);
		aBoard.mStartupDelay = 0;
		// The lollipop at (58,170) moves the throttle one step per paint, to 1 and then 2. After
		// 110 ticks the speed multiplier is 3.
		Game.Click(anApp, 58, 170, 1);
		Game.Paint(anApp);
		assertEquals(1, anApp.mSidebar.mThrottle);
		Game.Paint(anApp);
		assertEquals(2, anApp.mSidebar.mThrottle);
		Game.Tick(anApp, 110);
		assertEquals(3, aBoard.mSpeedMultiplier, 0);

		// A second click takes it back to 0 over two paints, and 60 ticks bring the multiplier
		// back to 1.
		Game.Click(anApp, 58, 170, 1);
		Game.Paint(anApp);
		Game.Paint(anApp);
		assertEquals(0, anApp.mSidebar.mThrottle);
		Game.Tick(anApp, 60);
		assertEquals(1, aBoard.mSpeedMultiplier, 0);
	}

	@Test
	public void pauseStopsTheBoardUntilPressedAgain() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// (75, 280) is pause. While paused, 50 ticks leave mGameTime unchanged and the button is
		// drawn from its paused frame.
		Game.Click(anApp, 75, 280, 1);
		assertTrue(anApp.mPaused);
		int aTime = aBoard.mGameTime;
		Game.Tick(anApp, 50);
		assertEquals(aTime, aBoard.mGameTime);
		assertTrue(Game.Shows(Game.Paint(anApp), 60, 270, anApp.mRes.mImages[Res.mPauseSoundButtons], 34, 5));

		// Once unpaused, each tick adds one to mGameTime.
		Game.Click(anApp, 75, 280, 1);
		Game.Tick(anApp, 50);
		assertEquals(aTime + 50, aBoard.mGameTime);
	}

	@Test
	public void theSoundButtonMutesEverySound() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		// The recording sound thread replaces the real one before play, so each PlaySound can be
		// checked by the byte array it pushed.
		Game.Sounds aSounds = new Game.Sounds();
		anApp.mSoundThread = aSounds;
		Game.Play(anApp, false);
		// Sounds from starting play are cleared so only the next call is seen.
		aSounds.mPlayed.clear();
		anApp.PlaySound(Res.mClickSound);
		assertSame(anApp.mRes.mSounds[Res.mClickSound], aSounds.mPlayed.lastElement());

		// (40, 280) toggles sound. With sound off, PlaySound pushes nothing and the cross-out is
		// drawn. Turned back on, the button click sound is the last one pushed.
		Game.Click(anApp, 40, 280, 1);
		assertFalse(anApp.mSoundOn);
		aSounds.mPlayed.clear();
		anApp.PlaySound(Res.mClickSound);
		assertTrue(aSounds.mPlayed.isEmpty());
		assertTrue(Game.Shows(Game.Paint(anApp), 35, 275, anApp.mRes.mImages[Res.mSoundCrossout], 9, 8));

		Game.Click(anApp, 40, 280, 1);
		assertTrue(anApp.mSoundOn);
		assertSame(anApp.mRes.mSounds[Res.mButtonClickSound], aSounds.mPlayed.lastElement());
	}

	@Test
	public void newGameAsksFirstAndYesGoesToTheMenu() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		// New Game during play opens a dialog and pauses. (323,170) resumes the same board, and
		// (231,170) drops the board for the menu.
		Game.Click(anApp, 56, 324, 1);
		assertNotNull(anApp.mDialogWidget);
		assertTrue(anApp.mPaused);
		Game.Click(anApp, 323, 170, 1);
		assertNull(anApp.mDialogWidget);
		assertFalse(anApp.mPaused);
		assertSame(aBoard, anApp.mBoard);

		Game.Click(anApp, 56, 324, 1);
		Game.Click(anApp, 231, 170, 1);
		assertNull(anApp.mDialogWidget);
		assertNull(anApp.mBoard);
		assertNotNull(anApp.mMenu);
	}

	@Test
	public void theSidebarShowsScoreAndSpeedAndTheBoardItsLevelAndBadges() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		Board aBoard = Game.Play(anApp, false);
		aBoard.mScore = 305;
		aBoard.mSpeed = 4;
		aBoard.mCarsDelivered = 6;
		BufferedImage aPainted = Game.Paint(anApp);
		// Each of the three score digit slots, offset 10 from x 45, 66 and 87, shows a digit-image
		// pixel. At x 34 the plain sidebar shows through.
		for (int x : new int[] { 45, 66, 87 })
			assertTrue(Game.Shows(aPainted, x + 10, 90, anApp.mRes.mImages[Res.mPezDigits], 10, 10));
		assertTrue(Game.Shows(aPainted, 34, 90, anApp.mRes.mImages[Res.mSidebar], 34, 90));
		assertEquals("the speed in the MPH font, white", 0xFFFFFF, aPainted.getRGB(57, 225) & 0xFFFFFF);
		assertEquals("the level digit in yellow", 0xFFFF00, aPainted.getRGB(115 + 51, 5) & 0xFFFFFF);
		// With six cars delivered, level-indicator pixels appear 350 and 342 past the board's left
		// edge at x 115.
		assertTrue(Game.Shows(aPainted, 115 + 350 + 2, 3, anApp.mRes.mImages[Res.mLevelIndicators], 10, 3));
		assertTrue(Game.Shows(aPainted, 115 + 342 + 2, 3, anApp.mRes.mImages[Res.mLevelIndicators], 2, 3));
	}
}
