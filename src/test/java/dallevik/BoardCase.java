package dallevik;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import sexy.util.MTRand;

/**
 * One started game for the class, and a new board on it for each test.
 */
public class BoardCase
{
	static DalleVikApp mApp;
	Board mBoard;

	@BeforeClass
	public static void StartGame() throws Exception
	{
		mApp = Game.Start();
	}

	@Before
	public void NewBoard()
	{
		mBoard = new Board(mApp);
	}

	@After
	public void Reset()
	{
		mApp.mExpert = false;
		mApp.mBoard = null;
	}

	/**
	 * Random numbers that answer theValues in turn, over and over.
	 */
	static MTRand Scripted(int... theValues)
	{
		return new MTRand(0)
		{
			int mNext = 0;

			public int Next()
			{
				return theValues[mNext++ % theValues.length];
			}
		};
	}

	/**
	 * An unlit tile away from the engine's with theTrack.
	 */
	Tile TileWith(int x, int y, int theTrack)
	{
		Tile aTile = mBoard.mGrid[x][y];
		aTile.mTrackType = theTrack;
		aTile.mLitTrackType = 0;
		return aTile;
	}
}
