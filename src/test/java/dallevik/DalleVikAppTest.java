/*
 * Tests of the applet's parameter reading through AppletHost, and of New Game and dialog button
 * handling after game over.
 */
package dallevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import applethost.AppletHost;

public class DalleVikAppTest
{
	/**
	 * The page omits TopPower, so GetFloat reads it as 0. TrainStep holds text, so the test
	 * expects GetFloat to throw NumberFormatException and end there.
	 */
	@Test(expected = NumberFormatException.class)
	public void aMissingParameterReadsZeroAndTextIsRefused() throws Exception
	{
		File aPage = File.createTempFile("page", ".html");
		aPage.deleteOnExit();
		Files.writeString(aPage.toPath(), "<applet code=\"dallevik.DalleVikApp\" width=\"475\" height=\"370\"><param name=\"TrainStep\" value=\"fast\"></applet>");
		DalleVikApp anApp = (DalleVikApp) AppletHost.CreateApplet(aPage);
		assertEquals(0, anApp.GetFloat("TopPower"), 0);
		anApp.GetFloat("TrainStep");
	}

	@Test
	public void newGameAfterGameOverGoesStraightToTheMenuAndOtherButtonsLeaveADialogOpen() throws Exception
	{
		DalleVikApp anApp = Game.Start();
		// With the game already over, the New Game click at (56, 324) goes to the menu without a
		// dialog.
		Game.Play(anApp, false).mGameOver = true;
		Game.Click(anApp, 56, 324, 1);
		assertNull(anApp.mDialogWidget);
		assertNull(anApp.mBoard);
		assertNotNull(anApp.mMenu);

		// Pressing button id 3 on a dialog of type 1 is expected to leave the dialog open.
		anApp.DoDialog("New Game?", "Are you sure?", null, 1);
		anApp.ButtonDepress(3);
		assertNotNull(anApp.mDialogWidget);
	}
}
