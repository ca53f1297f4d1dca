/*
 * A tutorial menu widget that cycles timed how-to-play messages beside a Miniboard demo and offers
 * two invisible buttons, laid over a panel image, that start a normal or an expert game. Update
 * counts down per message, advances mTutorMessage and fires board demos at certain steps; Draw
 * renders the panel, button highlights and the current message's text. The buttons and board are
 * child widgets that AddedToManager and RemovedFromManager register and unregister together with
 * the menu. Once mSlideAway is set, Update moves the menu and board right until the menu removes
 * itself.
 */
package dallevik;

import sexy.gui.ButtonListener;
import sexy.gui.ButtonWidget;
import sexy.gui.OutlineButtonWidget;
import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;
import sexy.gui.Widget;
import sexy.gui.WidgetManager;

public class Menu extends Widget implements ButtonListener
{
	DalleVikApp				mApplet;
	OutlineButtonWidget	mStartButton = null;
	/**
	 * Number of Update calls each tutorial message stays up; static, so every Menu shares it.
	 */
	static int mCountdown = 650;
	boolean                     mSlideAway = false;
	ButtonWidget mPlayButton;
	ButtonWidget mExpertButton;
	int								mTutorMessage;
	int								mMessageCountdown;
	/**
	 * After each message change the text is hidden for 10 updates, because Draw returns before the
	 * message switch while this is positive.
	 */
	int								mXCountdown = 0;		
	int								mThrottleCountdown = 200;
	int								mThrottle = 0;
	Miniboard					mBoard = null;

	/**
	 * Unregisters the child buttons and board along with the menu, so none of them stays in the
	 * manager alone.
	 */
	public void	RemovedFromManager( WidgetManager theWidgetManager )
	{
		super.RemovedFromManager( theWidgetManager );
		
		theWidgetManager.RemoveWidget( mPlayButton );
		theWidgetManager.RemoveWidget( mExpertButton );
		theWidgetManager.RemoveWidget( mBoard );

	}
	
	public void		Initialize()
	{
	
	}
	
	
	public void		Update()
	{
		if ( mSlideAway == true )
		{
			MarkDirty();
			// Slides 15 px per update; starting from mX = 0, it takes 32 updates (480 > 465)
			// before the menu is removed. The board moves in step and is brought to front each
			// time so it stays visible above the menu.
			mX+=15;
			if ( mBoard != null )
			{
				mBoard.mX+=15;
				mApplet.mWidgetManager.BringToFront( mBoard );
			}	
			if ( mX > 465 )
			{
				mApplet.mWidgetManager.RemoveWidget( this );
				mApplet.mMenu = null;
			}
				
			return;
		}
		// Keeps decrementing below zero; only whether it is positive matters.
		mXCountdown--;
		mMessageCountdown--;
		if (mMessageCountdown <= 0)
		{
			mTutorMessage++;
			mMessageCountdown = mCountdown;
			mXCountdown = 10;
			switch (mTutorMessage)
			{
				case 2:
					{
						mBoard.SampleCar();
					}
					break;
				case 3:
					{
						mBoard.SampleCar2();
					}
					break;
				case 4:
					{
						mBoard.Caboose();
					}
					break;
				case 5:
					{
						// Shortens this message's display from 650 to 525 updates.
						mMessageCountdown -= 125;
					}
					break;
				case 7:
					{
						// This message stays up for 300 updates instead of mCountdown.
						mMessageCountdown = 300;
						mBoard.Switcheroo();
					}
					break;
				case 11:
					{
						mBoard.SetupLevel();
						// With -1 and a countdown of 1, the next Update increments back to 0, so
						// the tutorial restarts from the first message after the board is reset;
						// step 11 itself draws no text.
						mTutorMessage = -1;
						mMessageCountdown = 1;
					}
					break;
			}
			
		}

		
	}
	
	public void		Draw( SexyGraphics g )
	{
		// Panel image at the menu's local origin; the buttons draw nothing themselves, so this
		// image supplies their art.
		g.DrawImage( mApplet.mRes.mImages[Res.mPanel], 0, 0 );  

		
		// Draw custom highlights
		if (mPlayButton.mIsDown)
		{
			g.SetColor( new SexyColor( 0, 0, 0, 50 ) );
			// Button coordinates are in manager space, so subtracting the menu's origin gives
			// local ones; pressed gets a dark overlay, hover a light one.
			g.FillRect( mPlayButton.mX - mX, mPlayButton.mY - mY, mPlayButton.mWidth, mPlayButton.mHeight );
		} else if (mPlayButton.mIsOver)
		{
			g.SetColor( new SexyColor( 255, 255, 255, 50 ) );			
			g.FillRect( mPlayButton.mX - mX, mPlayButton.mY - mY, mPlayButton.mWidth, mPlayButton.mHeight );
		}

		if (mExpertButton.mIsDown)
		{
			g.SetColor( new SexyColor( 0, 0, 0, 50 ) );
			g.FillRect( mExpertButton.mX - mX, mExpertButton.mY - mY, mExpertButton.mWidth, mExpertButton.mHeight );
		} else if (mExpertButton.mIsOver)
		{
			g.SetColor( new SexyColor( 255, 255, 255, 50 ) );			
			g.FillRect( mExpertButton.mX - mX, mExpertButton.mY - mY, mExpertButton.mWidth, mExpertButton.mHeight );
		}
	
		// Draw string...
		g.SetFont(mApplet.mStatsFont);
		DrawString( g, "...HOW TO PLAY...", 30, 140, new SexyColor( 0, 255, 0, 255 ) );
		
		g.SetColor( new SexyColor( 255, 255, 255, 255) );
		// Skips the message text during the gap after a change, while the title above is still
		// drawn.
		if (mXCountdown > 0)
			return;
		
		switch ( mTutorMessage )
		{
			case 0:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "CLICK TILES TO ROTATE", x, y);
					y += bump;
					DrawString(g, "THEM.  MAKE A PATH", x, y);
					y += bump;
					DrawString(g, "FOR THE TRAIN TO", x, y);
					y += bump;
					DrawString(g, "FOLLOW.", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 1: 
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "YOUR TRAIN WILL", x, y);
					y += bump;
					DrawString(g, "SPEED UP!", x, y);
					y += bump;
					// Half-line gap of 9 px separating the two sentences.
					y += bump/2;
					DrawString(g, "IF THE TRAIN CRASHES,", x, y);
					y += bump;
					DrawString(g, "THE GAME IS OVER!", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 2:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "WHEN TRAIN CARS,", x, y);
					y += bump;
					DrawString(g, "APPEAR, DRIVE PAST.", x, y);
					y += bump;
					DrawString(g, "THEM TO PICK THEM", x, y);
					y += bump;
					DrawString(g, "UP.", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 3:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "WHEN YOUR TRAIN", x, y);
					y += bump;
					DrawString(g, "GETS LONGER, IT", x, y);
					y += bump;
					DrawString(g, "BECOMES HARDER TO", x, y);
					y += bump;
					DrawString(g, "MANEUVER...", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 4:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "AFTER YOU PICK UP THE", x, y);
					y += bump;
					DrawString(g, "CABOOSE, A STATION", x, y);
					y += bump;
					DrawString(g, "WILL APPEAR!", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 5:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "STEER THE TRAIN INTO", x, y);
					y += bump;
					DrawString(g, "THE STATION.  FOLLOW", x, y);
					y += bump;
					DrawString(g, "THE ARROWS!", x, y);
					y += bump;
					y += bump;
				}	
			break;
			case 6:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "IN THE STATION, YOUR", x, y);
					y += bump;
					DrawString(g, "CANDY CARS CARS GET", x, y);
					y += bump;
					DrawString(g, "CHOMPED AND YOU", x, y);
					y += bump;
					DrawString(g, "CAN PROGRESS TO THE", x, y);
					y += bump;
					DrawString(g, "NEXT LEVEL!", x, y);
					y += bump;
				}	
			break;
			case 7:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "AS YOU PLAY, SOME", x, y);
					y += bump;
					DrawString(g, "TILES WILL PULL A", x, y);
					y += bump;
					DrawString(g, "SWITCHAROO!", x, y);
					y += bump;
				}	
			break;
			case 8:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "WHEN A SWITCHAROO", x, y);
					y += bump;
					DrawString(g, "TILE COMES BACK, IT", x, y);
					y += bump;
					DrawString(g, "COMES BACK WITH A", x, y);
					y += bump;
					DrawString(g, "GOODIE!", x, y);
					y += bump;
				}	
			break;
			case 9:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "GET THE GOODIES", x, y);
					y += bump	;
					DrawString(g, "BEFORE THEY VANISH,", x, y);
					y += bump;
					DrawString(g, "BECAUSE EACH GOODIE", x, y);
					y += bump;
					DrawString(g, "IS WORTH MORE THAN", x, y);
					y += bump;
					DrawString(g, "THE LAST ONE!", x, y);
					y += bump;
				}	
			break;
			case 10:
				{
					int y = 170;
					int x = 15;
					int bump = 18;
					DrawString(g, "AND ABOVE ALL...", x, y);
					y += bump;
					y += bump/2;
					DrawString(g, "DON'T CRASH THE", x, y);
					y += bump;
					DrawString(g, "TRAIN!", x, y);
					y += bump;
				}	
			break;

			
		}


		

	}
	
	public Menu( DalleVikApp theApplet )
	{
		mApplet = theApplet;
		
		// Ids 0 and 1 are what ButtonDepress checks to pick normal or expert play.
		mPlayButton = new ButtonWidget(mApplet.mWidgetManager, 0, this);
		mPlayButton.mDoFinger = true;
		mPlayButton.mNoDraw = true;
		mExpertButton = new ButtonWidget(mApplet.mWidgetManager, 1, this);
		mExpertButton.mDoFinger = true;
		mExpertButton.mNoDraw = true;
	

		mTutorMessage = 0;
		mMessageCountdown = mCountdown;
		mApplet.mSidebar.mTopSpeed = 1.25f;
		mApplet.mSidebar.mBottomSpeed = 0.5f;
		mBoard = new Miniboard(mApplet);
		
		// Initial placement; Resize later moves the board to 200, 100.
		mBoard.Resize( 125,100, 200,150 );
		
	}
	
	/**
	 * Drop-shadow text: black copy offset 4 px down and right, then white on top.
	 */
	public void DrawString(SexyGraphics g, String theString, int x, int y)
	{
		g.SetColor( new SexyColor( 0, 0, 0, 255 ) );
		g.DrawString( theString, x+4, y+4 );
		g.SetColor( new SexyColor( 255, 255, 255, 255 ) );
		g.DrawString( theString, x, y );		
	}

	/**
	 * Sets the expert flag before calling NewGame; any other id does nothing.
	 */
	public void ButtonDepress(int id)
	{
		if (id == 0)
		{
			mApplet.mExpert = false;
			mApplet.NewGame();
		}
		if (id == 1)
		{
			mApplet.mExpert = true;
			mApplet.NewGame();
		}
		
	}

	public void ButtonDownTick(int id)
	{
		
	}

	public void ButtonPress(int id)
	{
		// Plays the click sound on press for either button, before the depress handler starts a
		// game.
		mApplet.PlaySound(Res.mButtonClickSound);	
	}

	public void DrawString(SexyGraphics g, String theString, int x, int y, SexyColor theColor)
	{
		g.SetColor( new SexyColor( 0, 0, 0, 255 ) );
		g.DrawString( theString, x+4, y+4 );
		g.SetColor( theColor );
		g.DrawString( theString, x, y );		
	}

	public void Resize( int theX, int theY, int theWidth, int theHeight )
	{
		super.Resize( theX, theY, theWidth, theHeight );
		// Buttons follow the menu's position, while the board is placed at a fixed position
		// whatever theX and theY are.
		mPlayButton.Resize(theX + 17, theY + 273, 204, 68);
		mExpertButton.Resize(theX + 283, theY + 273, 164, 67);
		mBoard.Resize(200, 100, 200, 150);
	}

	
	public void AddedToManager( WidgetManager theWidgetManager )
	{
		super.AddedToManager( theWidgetManager );
		
		// The children are added after the menu itself, so they are registered only while the menu
		// is.
		theWidgetManager.AddWidget( mPlayButton );
		theWidgetManager.AddWidget( mExpertButton );
		theWidgetManager.AddWidget( mBoard );
	}


}
