package dallevik;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import applethost.AppletHost;
import sexy.gui.SexyImage;
import sexy.res.SoundThread;

/**
 * Starts the game from web/candytrain.html through the applet host and drives it as a player
 * would: presses and releases through the widget manager, ticks through UpdateFrames.
 */
class Game
{
	/**
	 * Records the sounds pushed to it instead of playing them.
	 */
	static class Sounds extends SoundThread
	{
		Vector<byte[]> mPlayed = new Vector<byte[]>();

		public void PushCommand(byte[] theSound, int theFlags)
		{
			mPlayed.add(theSound);
		}
	}

	static DalleVikApp Create() throws Exception
	{
		DalleVikApp anApp = (DalleVikApp) AppletHost.CreateApplet(new File("web/candytrain.html"));
		anApp.init();
		anApp.ThreadInit();
		return anApp;
	}

	/**
	 * Ticks until the resources are in, then waits for the images loading in the background.
	 */
	static void Load(DalleVikApp theApp) throws Exception
	{
		long aDeadline = System.currentTimeMillis() + 20000;
		while (!theApp.mLoaded && System.currentTimeMillis() < aDeadline)
			theApp.UpdateFrames();
		for (Field aField : Res.class.getDeclaredFields())
			if (aField.getType() == SexyImage.class)
				while (!((SexyImage) aField.get(theApp.mRes)).IsReady() && System.currentTimeMillis() < aDeadline)
					Thread.sleep(1);
	}

	static DalleVikApp Start() throws Exception
	{
		DalleVikApp anApp = Create();
		Load(anApp);
		return anApp;
	}

	static void Tick(DalleVikApp theApp, int theTicks)
	{
		for (int i = 0; i < theTicks; i++)
			theApp.UpdateFrames();
	}

	static boolean TickUntil(DalleVikApp theApp, BooleanSupplier theCondition, int theMaxTicks)
	{
		for (int i = 0; i < theMaxTicks && !theCondition.getAsBoolean(); i++)
			theApp.UpdateFrames();
		return theCondition.getAsBoolean();
	}

	static void Click(DalleVikApp theApp, int x, int y, int theButton)
	{
		theApp.mWidgetManager.MouseDown(x, y, theButton);
		theApp.mWidgetManager.MouseUp(x, y, theButton);
	}

	static BufferedImage Paint(DalleVikApp theApp)
	{
		BufferedImage anImage = new BufferedImage(theApp.mWidth, theApp.mHeight, BufferedImage.TYPE_INT_RGB);
		theApp.paint(anImage.getGraphics());
		return anImage;
	}

	/**
	 * True when the painted pixel at (x,y) has the colour of theImage's pixel at (u,v).
	 */
	static boolean Shows(BufferedImage thePainted, int x, int y, SexyImage theImage, int u, int v)
	{
		return (thePainted.getRGB(x, y) & 0xFFFFFF) == (theImage.GetBits()[v * theImage.mWidth + u] & 0xFFFFFF);
	}

	/**
	 * Presses PLAY, or EXPERT, and ticks until the menu has slid away.
	 */
	static Board Play(DalleVikApp theApp, boolean theExpert)
	{
		Click(theApp, theExpert ? 365 : 119, 307, 1);
		TickUntil(theApp, () -> theApp.mMenu == null, 100);
		return theApp.mBoard;
	}

	/**
	 * Lays east/west track from (x,y) to the right edge and puts the engine on (x,y) heading
	 * right. Switch rounds are held off so the layout stays.
	 */
	static void Drive(Board theBoard, int x, int y)
	{
		for (int i = x; i < 7; i++)
			theBoard.mGrid[i][y].mTrackType = 2;
		theBoard.mEngine.mTile = null;
		theBoard.mEngine.mXPos = 0;
		theBoard.mEngine.mYPos = 0;
		theBoard.mEngine.AttachToTile(theBoard.mGrid[x][y], new Point(1, 0));
		theBoard.mSwitchCountdown = 1000000;
	}

	/**
	 * Has the board set up its next car, then moves it to wait on tile (x,y).
	 */
	static TrainObject WaitingCar(Board theBoard, int x, int y)
	{
		theBoard.SetupCar();
		TrainObject aCar = theBoard.mSpinCar;
		aCar.mTile.mCarWaitingObject = null;
		aCar.mTile = theBoard.mGrid[x][y];
		aCar.mTile.mCarWaitingObject = aCar;
		return aCar;
	}
}
