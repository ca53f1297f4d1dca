/*
 * Unit tests of TrainObject on a fresh board, covering the angle helper, crashes on a dead end,
 * off the grid and into the train's own tail, and loop detection through TracePath with its
 * disaster case.
 */
package dallevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

public class TrainObjectTest extends BoardCase
{
	@Test
	public void theAngleBetweenPointsIsMeasuredClockwiseFromNorthInEachQuadrant()
	{
		// Rows are dx, dy and degrees. With y growing down, (0,-1) is north at 0 and (1,0) is east
		// at 90.
		int[][] aTable = new int[][] { { 1, 0, 90 }, { -1, 0, 270 }, { 0, -1, 0 }, { 0, 1, 180 }, { 1, -1, 45 }, { -1, -1, 315 }, { 1, 1, 135 }, { -1, 1, 225 } };
		for (int[] aRow : aTable)
			assertEquals("to " + aRow[0] + "," + aRow[1], aRow[2], mBoard.mEngine.GetAngleBetweenPoints(0, 0, aRow[0], aRow[1]), 0.001);
	}

	@Test
	public void theTrainCrashesOnADeadEndAndOffTheGrid()
	{
		TrainObject anEngine = mBoard.mEngine;
		// Track 1 carries only north–south, so attaching while heading east crashes at once.
		anEngine.AttachToTile(TileWith(1, 2, 1), new Point(1, 0));
		assertTrue("east into north/south track", anEngine.mCrashed);

		mBoard = new Board(mApp);
		// From (6,3) heading east, the next tile lies past the 7-wide grid.
		Game.Drive(mBoard, 6, 3);
		for (int i = 0; i < 1000 && !mBoard.mEngine.mCrashed; i++)
			mBoard.mEngine.Update();
		assertTrue("east off the grid", mBoard.mEngine.mCrashed);
	}

	@Test
	public void theEngineCrashesIntoItsOwnTailOnlyPastThreeCars()
	{
		// The tail shares the engine's tile and entry. With two cars in mCars there is no crash,
		// and a third makes the next Update crash.
		TrainObject anEngine = mBoard.mEngine;
		TrainObject aTail = new TrainObject(mBoard);
		aTail.mTile = anEngine.mTile;
		aTail.mTileEntry = new Point(anEngine.mTileEntry);
		mBoard.mLastCar = aTail;
		mBoard.mCars.addElement(aTail);
		mBoard.mCars.addElement(new TrainObject(mBoard));
		anEngine.Update();
		assertFalse(anEngine.mCrashed);
		mBoard.mCars.addElement(new TrainObject(mBoard));
		anEngine.mSafeTile = anEngine.mTile;
		anEngine.mSafePos = new Point(0, 0);
		// The recording thread shows that a second Update after the crash pushes no further wreck
		// sound.
		Game.Sounds aSounds = new Game.Sounds();
		mApp.mSoundThread = aSounds;
		anEngine.Update();
		assertTrue(anEngine.mCrashed);
		anEngine.Update();
		assertEquals("the wreck sounds once", 1, aSounds.mPlayed.size());
	}

	/**
	 * Lays a closed loop of four curves and puts the engine on it, having come from (3,3).
	 */
	void Loop()
	{
		TileWith(2, 2, 64);
		TileWith(3, 2, 32);
		TileWith(3, 3, 8);
		TileWith(2, 3, 16);
		// The previous tile is set to (3,3) so the engine enters (2,3) as if coming round the
		// loop.
		mBoard.mEngine.mPreviousTile = mBoard.mGrid[3][3];
		mBoard.mEngine.mTile = null;
		mBoard.mEngine.AttachToTile(mBoard.mGrid[2][3], new Point(-1, 0));
	}

	@Test
	public void aLoopCountsAndOnlyALoopFullOfCarsIsADisaster()
	{
		Loop();
		// A lap with no cars counts one loop but is no disaster. Cars are then put on the other
		// three tiles to fill it.
		mBoard.mEngine.TracePath();
		assertEquals(1, mBoard.mLooped);
		assertFalse(mBoard.mDisasterLoop);

		int[][] aCars = new int[][] { { 2, 2 }, { 3, 2 }, { 3, 3 } };
		for (int[] aPos : aCars)
		{
			TrainObject aCar = new TrainObject(mBoard);
			aCar.mTile = mBoard.mGrid[aPos[0]][aPos[1]];
			mBoard.mCars.addElement(aCar);
			mBoard.mLastCar = aCar;
		}
		// The first trace's highlighted tiles are cleared so the second trace starts without them.
		mBoard.mHiliteTiles.removeAllElements();
		mBoard.mEngine.TracePath();
		assertTrue(mBoard.mDisasterLoop);
		float aPower = mBoard.mPower;
		// In a disaster loop, an Update adds 0.5 to mPower even while a start-up delay of 1000 is
		// pending.
		mBoard.mStartupDelay = 1000;
		mBoard.Update();
		assertEquals(aPower + 0.5f, mBoard.mPower, 0.001);
	}
}
