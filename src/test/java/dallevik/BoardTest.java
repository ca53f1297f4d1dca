/*
 * Unit tests on a fresh Board from BoardCase that call its methods directly. They cover the ticket
 * rank for a score, scoring in normal and expert play, the growing car bonus and level-up, sidebar
 * speed-ups, which tiles a switch round may pick, how a station round warns its two halves, and
 * when an untouched goodie expires. Several tests swap mBoard.mRand for a scripted sequence so the
 * board's random picks land on chosen tiles. BoardCase clears the shared app's expert flag and
 * board after each test.
 */
package dallevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest extends BoardCase
{
	@Test
	public void theTicketIsTheFirstRankAboveTheScore()
	{
		// Each score is paired with its expected ticket. 999 and 1000 give different tickets, so a
		// rank boundary lies between them.
		int[] aScores = new int[] { 999, 1000, 149999, 9999999 };
		String[] aTickets = new String[] { "HOBO", "STOWAWAY", "PRIVATE CAR", "Private Jet" };
		for (int i = 0; i < aScores.length; i++)
		{
			mBoard.mScore = aScores[i];
			// The test reads the result from mTicket after each call.
			mBoard.GetTicket();
			assertEquals(aTickets[i], mBoard.mTicket);
		}
	}

	@Test
	public void scoreDoublesInExpertAndIsIgnoredInADisasterLoop()
	{
		// Plain play adds 100 as given. With expert on, the same call adds 200 (100 to 300). Once
		// mDisasterLoop is set, the score stays at 300.
		mBoard.Score(100);
		assertEquals(100, mBoard.mScore);
		mApp.mExpert = true;
		mBoard.Score(100);
		assertEquals(300, mBoard.mScore);
		mBoard.mDisasterLoop = true;
		mBoard.Score(100);
		assertEquals(300, mBoard.mScore);
	}

	@Test
	public void deliveredCarsScoreAHundredMoreEachUntilTheLevelGoesUp()
	{
		// Each delivery pays the current car score and then raises it by 100, so three calls give
		// 100 + 200 + 300 = 600.
		for (int i = 0; i < 3; i++)
			mBoard.CrunchCarScore(mBoard.mEngine.mTile);
		assertEquals(100 + 200 + 300, mBoard.mScore);
		assertEquals(3, mBoard.mCarsDelivered);
		// LevelUp resets the car score to 100, moves to level 2 with room for four cars, and sets
		// the sidebar's bottom speed to 6.
		mBoard.LevelUp();
		assertEquals(100, mBoard.mCarScore);
		assertEquals(2, mBoard.mLevel);
		assertEquals(4, mBoard.mCarMax);
		assertEquals(6, mApp.mSidebar.mBottomSpeed, 0);

		// A second level-up with expert on allows seven cars and two switches a round, and sets
		// bottom speed to 9.
		mApp.mExpert = true;
		mBoard.LevelUp();
		assertEquals(7, mBoard.mCarMax);
		assertEquals("at least two switches a round", 2, mBoard.mSwitchMax);
		assertEquals(9, mApp.mSidebar.mBottomSpeed, 0);
	}

	@Test
	public void speedUpsAddTwoUpToTheSpeedLimit()
	{
		mApp.mBoard = mBoard;
		// From 4, a step of two gives 6. From 11 it stops at 12 instead of 13, the limit in normal
		// play.
		mApp.mSidebar.mBottomSpeed = 4;
		mApp.mSidebar.Speedup();
		assertEquals(6, mApp.mSidebar.mBottomSpeed, 0);
		mApp.mSidebar.mBottomSpeed = 11;
		mApp.mSidebar.Speedup();
		assertEquals(12, mApp.mSidebar.mBottomSpeed, 0);
	}

	@Test
	public void aSwitchRoundSkipsTheCornerSwitchesTheEngineAndRecentlyLitTrack()
	{
		// Fifty scripted values form 25 pairs, i / 5 and i % 5, so each of 25 cells is named once.
		// The expected count below shows four corner cells, the engine's tile and the recent tile
		// being refused.
		int[] aPicks = new int[50];
		for (int i = 0; i < 25; i++)
		{
			aPicks[2 * i] = i / 5;
			aPicks[2 * i + 1] = i % 5;
		}
		// All lit track is cleared first, so only the two tiles set next count as lit.
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 7; y++)
				mBoard.mGrid[x][y].mLitTrackType = 0;
		Tile aRecent = mBoard.mGrid[2][4];
		Tile anOld = mBoard.mGrid[4][2];
		aRecent.mLitTrackType = anOld.mLitTrackType = 1;
		// The tags differ by one, at base + 19 and base + 20, and fall on either side of the
		// recency cutoff. The first tile blocks switching and the second does not.
		aRecent.mHiliteTag = mBoard.mBaseHiliteCounter + 19;
		anOld.mHiliteTag = mBoard.mBaseHiliteCounter + 20;
		mBoard.mRand = Scripted(aPicks);
		for (int i = 0; i < 25; i++)
			mBoard.FindSwitchTile();
		// 25 picks, less four corners, the engine's tile and the recent tile, leave 19 moving
		// tiles.
		assertEquals(25 - 4 - 2, mBoard.mMovingTiles.size());
		assertFalse(mBoard.mMovingTiles.contains(mBoard.mGrid[1][1]) || mBoard.mMovingTiles.contains(mBoard.mGrid[5][1]));
		assertFalse(mBoard.mMovingTiles.contains(mBoard.mEngine.mTile) || mBoard.mMovingTiles.contains(aRecent));
		assertTrue(mBoard.mMovingTiles.contains(anOld));
	}

	/**
	 * Runs a station round with theRandom and returns the warned tiles' parameters.
	 */
	int[] StationRound(int... theRandom)
	{
		// The round is requested and the countdown is zeroed, so the very next Update starts it.
		mBoard.mDoStation = true;
		mBoard.mSwitchCountdown = 0;
		mBoard.mRand = Scripted(theRandom);
		mBoard.Update();
		assertFalse(mBoard.mDoStation);
		assertTrue(mBoard.mStationIsOut);
		assertEquals(2, mBoard.mMovingTiles.size());
		// The two warned tiles' switch parameters tell which half of the station each one became.
		return new int[] { ((Tile) mBoard.mMovingTiles.elementAt(0)).mSwitchParameter, ((Tile) mBoard.mMovingTiles.elementAt(1)).mSwitchParameter };
	}

	@Test
	public void aStationRoundWarnsTwoNeighbouringTilesAsTheStationsHalves()
	{
		// (2,2), (2,3) and (3,2) get track 8. With track 1 and then 4 above (2,2), the run north
		// to the edge is straight and the search refuses. Replacing (2,0) with 8 lets the round go
		// ahead.
		TileWith(2, 2, 8);
		TileWith(2, 3, 8);
		TileWith(3, 2, 8);
		TileWith(2, 1, 1);
		TileWith(2, 0, 4);
		mBoard.mRand = Scripted(0, 1, 1);
		assertFalse("straight track from the station to the edge", mBoard.FindStationTile());
		TileWith(2, 0, 8);
		// With picks 0, 1, 1 the halves are (2,2) and (2,3), with parameters 1 and 2. With 1, 1, 1
		// they are (2,2) and (3,2), with parameters 3 and 4. Only the first scripted value differs
		// between the two.
		assertArrayEquals(new int[] { 1, 2 }, StationRound(0, 1, 1));
		assertTrue(mBoard.mGrid[2][2].mIsWarning && mBoard.mGrid[2][3].mIsWarning);

		// A fresh board is made so the second case starts from the default layout.
		NewBoard();
		TileWith(2, 2, 8);
		TileWith(3, 2, 8);
		assertArrayEquals(new int[] { 3, 4 }, StationRound(1, 1, 1));
		assertTrue(mBoard.mGrid[2][2].mIsWarning && mBoard.mGrid[3][2].mIsWarning);
	}

	@Test
	public void aGoodieLeftAloneFadesOut()
	{
		// The goodie is put in both the object list and the bonus list, and expiry is expected to
		// take it out of both.
		BonusObject aGoodie = new BonusObject(mBoard);
		aGoodie.mTile = mBoard.mGrid[1][2];
		mBoard.mObjects.addElement(aGoodie);
		mBoard.mBonusObjects.addElement(aGoodie);
		// 1011 updates leave it in place and the 1012th removes it, so the test fixes the exact
		// lifetime.
		for (int i = 0; i < 1011; i++)
			aGoodie.Update();
		assertTrue(mBoard.mBonusObjects.contains(aGoodie));
		aGoodie.Update();
		assertFalse(mBoard.mBonusObjects.contains(aGoodie));
		assertFalse(mBoard.mObjects.contains(aGoodie));
	}
}
