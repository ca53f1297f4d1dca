/*
 * Unit tests of Tile on a fresh board. They check how Follow routes each heading through each
 * track pattern and how Rotate turns the patterns. They also cover which tiles ignore presses, a
 * full warn, fall and land cycle with scripted picks, and when CanSwitch refuses or takes a
 * station's partner along.
 */
package dallevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

public class TileTest extends BoardCase
{
	@Test
	public void followTakesEachDirectionThroughEachKindOfTrack()
	{
		// Track, then the exit for a train going east, west, south and north; 0,0 is a dead end.
		int[][] aTable = new int[][] {
			{ 1, 0, 0, 0, 0, 0, 1, 0, -1 },
			{ 2, 1, 0, -1, 0, 0, 0, 0, 0 },
			{ 4, 1, 0, -1, 0, 0, 1, 0, -1 },
			{ 8, 0, -1, 0, 0, -1, 0, 0, 0 },
			{ 16, 0, 0, 0, -1, 1, 0, 0, 0 },
			{ 32, 0, 1, 0, 0, 0, 0, -1, 0 },
			{ 64, 0, 0, 0, 1, 0, 0, 1, 0 },
			{ 48, 0, 1, 0, -1, 1, 0, -1, 0 },
			{ 72, 0, -1, 0, 1, -1, 0, 1, 0 },
			{ 9, 0, -1, 0, 0, -1, 0, 0, -1 } };
		// Headings are east, west, south and north with y growing downward. Track 1 passes only
		// north–south, 2 only east–west and 4 both, and 8 turns an eastbound train north.
		Point[] anInputs = new Point[] { new Point(1, 0), new Point(-1, 0), new Point(0, 1), new Point(0, -1) };
		for (int[] aRow : aTable)
		{
			Tile aTile = TileWith(1, 2, aRow[0]);
			for (int i = 0; i < 4; i++)
				assertEquals("track " + aRow[0] + " input " + anInputs[i], new Point(aRow[1 + 2 * i], aRow[2 + 2 * i]), aTile.Follow(anInputs[i]));
		}
		// A tile that is switching is a dead end even for cross track 4.
		Tile aTile = TileWith(1, 2, 4);
		aTile.mIsSwitching = true;
		assertEquals(new Point(0, 0), aTile.Follow(new Point(1, 0)));
	}

	@Test
	public void rotateTurnsEveryTrackBitAQuarterClockwise()
	{
		// Each pair is before and after a turn. The four curves cycle 8, 16, 64, 32, and sums turn
		// bit by bit, so 9 = 8 + 1 becomes 16 + 2 = 18.
		int[][] aTurns = new int[][] { { 1, 2 }, { 2, 1 }, { 4, 4 }, { 8, 16 }, { 16, 64 }, { 64, 32 }, { 32, 8 }, { 48, 72 }, { 72, 48 }, { 9, 18 } };
		for (int[] aTurn : aTurns)
		{
			Tile aTile = TileWith(1, 2, aTurn[0]);
			aTile.Rotate();
			assertEquals("track " + aTurn[0], aTurn[1], aTile.mTrackType);
		}
	}

	@Test
	public void stationTilesAndTilesUnderACarNeitherPressNorTurn()
	{
		// A station tile (block type 4) at (0,0) ignores a press at (20,20), keeping its height
		// and its track.
		Tile aStation = TileWith(0, 0, 1);
		aStation.mBlockType = 4;
		int aY = aStation.mPos.y;
		mBoard.MouseDown(20, 20, 1);
		mBoard.MouseUp(20, 20, 1);
		assertEquals(aY, aStation.mPos.y);
		assertEquals(1, aStation.mTrackType);

		Tile anEngineTile = mBoard.mEngine.mTile;
		// Board coordinates are local at 50 px per tile, so 3 * 50 + 20 lands on the engine's tile
		// (3,3), and no click tile is taken.
		mBoard.MouseDown(3 * 50 + 20, 3 * 50 + 20, 1);
		assertNull(mBoard.mClickTile);
		// Rotate itself is not blocked. The engine's tile ends with 4, the one pattern a quarter
		// turn keeps.
		anEngineTile.Rotate();
		assertEquals(4, anEngineTile.mTrackType);
	}

	/**
	 * Warns the tile, runs it through its warning, fall and landing with theRandom, and returns
	 * its new track.
	 */
	int SwitchCycle(Tile theTile, int... theRandom)
	{
		// 149 updates leave the tile warning but not yet switching. The scripted picks must be in
		// place before the 150th update, which starts the fall and decides the new track.
		theTile.WarnIt();
		for (int i = 0; i < 149; i++)
			theTile.Update();
		assertTrue(theTile.mIsWarning && !theTile.mIsSwitching);
		mBoard.mRand = Scripted(theRandom);
		theTile.Update();
		assertTrue(theTile.mIsSwitching);
		while (theTile.mIsSwitching)
			theTile.Update();
		assertFalse(mBoard.mMovingTiles.contains(theTile));
		return theTile.mTrackType;
	}

	@Test
	public void aSwitchedTileFallsAndLandsWithNewTrackAndAGoodie()
	{
		// Third values 4 and 5 give the two double curves, and a second value of 1 with pick 6
		// gives cross. A straight tile with 2, 3, 0 takes curve 16. The four cycles leave four
		// goodies.
		assertEquals("corner pick 4: double curve", 48, SwitchCycle(TileWith(1, 2, 8), 0, 0, 4, 0));
		assertEquals("corner pick 5: double curve", 72, SwitchCycle(TileWith(2, 1, 8), 0, 0, 5, 0));
		assertEquals("straight pick 6: cross", 4, SwitchCycle(TileWith(4, 1, 8), 0, 1, 6, 0));
		assertEquals("a tile with straight track takes a corner", 16, SwitchCycle(TileWith(1, 4, 1), 2, 3, 0));
		assertEquals(4, mBoard.mBonusObjects.size());
		assertEquals(3, mBoard.mGrid[1][4].mBlockType);
	}

	@Test
	public void canSwitchIsBlockedByACarAndByRecentlyLitTrackAndTakesAStationsPartnerAlong()
	{
		// The engine's own tile cannot switch.
		assertFalse(mBoard.mEngine.mTile.CanSwitch(1));
		Tile aTile = TileWith(1, 2, 2);
		aTile.mLitTrackType = 2;
		// With CanSwitch(1), lit track tagged base + 4 still blocks the tile and base + 5 does
		// not.
		aTile.mHiliteTag = mBoard.mBaseHiliteCounter + 4;
		assertFalse(aTile.CanSwitch(1));
		aTile.mHiliteTag = mBoard.mBaseHiliteCounter + 5;
		assertTrue(aTile.CanSwitch(1));

		Tile aStation = TileWith(4, 1, 1);
		Tile aPartner = TileWith(4, 2, 1);
		aStation.mBlockType = 4;
		aPartner.mBlockType = 4;
		// With switch parameter -1, the station at (4,1) depends on its partner (4,2). While the
		// partner is lit the station refuses, and once it is not, the partner starts switching
		// too.
		aStation.mSwitchParameter = -1;
		aPartner.mLitTrackType = 1;
		aPartner.mHiliteTag = mBoard.mBaseHiliteCounter;
		assertFalse("the partner is blocked", aStation.CanSwitch(1));
		aPartner.mLitTrackType = 0;
		assertTrue(aStation.CanSwitch(1));
		assertTrue(aPartner.mIsSwitching);
	}
}
