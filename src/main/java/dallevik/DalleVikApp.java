/*
 * Sets up the game applet: it reads tuning values from applet parameters, starts resource loading
 * behind an animation widget, and swaps between menu, board and dialog widgets. UpdateFrames
 * drives startup in two stages: it starts loading once the animation reports loaded, then calls
 * ResourcesLoaded once resources are loaded and the animation is done. ResourcesLoaded builds
 * three bitmap fonts from start/width tables, adds the sidebar and menu, and rewrites image pixels
 * to build alpha channels. While a dialog is up, mPaused is true.
 */
package dallevik;

import java.awt.Font;

import sexy.gui.ButtonListener;
import sexy.gui.OutlineDialogWidget;
import sexy.gui.PopcapAnim;
import sexy.gui.SexyApplet;
import sexy.gui.SexyFont;
import sexy.gui.SexyImage;
import sexy.res.SoundThread;

public class DalleVikApp extends SexyApplet implements ButtonListener
{	
	PopcapAnim					mPopcapAnim;
	Res							mRes;
	SoundThread					mSoundThread;
	boolean						mSoundOn=true;
	boolean						mLoaded=false;
	
	Menu						mMenu=null;
	Board						mBoard=null;
	Sidebar						mSidebar=null;	
	boolean						mPaused=false;
	SexyFont					mButtonFont=null;
	SexyFont					mStatsFont=null;
	SexyFont					mMPHFont=null;
	SexyFont					mLevelFont=null;
	
	OutlineDialogWidget			mDialogWidget;
	int							mDialogType;
	/**
	 * Five RGB triples handed to each dialog through SetColors.
	 */
	final static int[][]		mDialogColors = new int[][] { {255,200,0}, {255,255,255}, {255,255,255}, {255,255,255}, {25,25,0} };
		
	boolean						mExpert=false;
	


	static final int[] mLevelupFontInfo = new int[]{ 0,14,15,8,24,12,36,12,50,14,65,13,78,13,91,12,104,12,117,12 };
	
	// Start/width pairs for each character of mCandyFontString
	static final int[] mCandyFontSpecs = new int[] { 
		1,14,22,12,41,8,56,11,75,8,90,8,105,12,125,10,143,4,
		156,9,173,10,191,7,206,16,229,11,247,12,267,10,285,13,306,10,323,9,
		340,7,355,13,375,12,394,16,417,12,437,11,455,12,474,12,496,5,509,10,
		526,10,544,12,564,10,582,11,600,11,619,10,637,10,656,8,672,7,688,4,
		701,4,713,5,726,9,743,5,756,4,769,4 };
	String mCandyFontString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-!:;\"',.";
	static final int[] mMPHFontSpecs =  new int[] {	1,11,21,9,38,12,57,12,76,14,95,12,115,11,133,12,153,11,172,11 };	
	String mMPHFontString = "0123456789";	
	static final int[] mLevelFontSpecs = new int[] { 0,4,6,4,12,4,17,6,24,4,30,4,36,4,42,4,49,4,55,4 };
	String mLevelFontString = "1234567890";
	/**
	 * Parallel to mRankScore: thirteen ranks, the same count as scores.
	 */
	String[] mRankString = new String[] {
		"HOBO",
		"STOWAWAY",
		"FREIGHT CAR",
		"LUGGAGE CAR",
		"STANDBY",
		"COACH",
		"BUSINESS CLASS",
		"FIRST CLASS",
		"SLEEPING CAR",
		"DELUXE CAR",
		"PREMIUM CAR",
		"PRIVATE CAR",
		"PRIVATE TRAIN"
	};
	/**
	 * Ascending scores, one per entry of mRankString.
	 */
	int[] mRankScore = new int[] {
		1000, 2000, 4000, 8000, 14000, 21000, 30000, 40000, 50000, 70000, 100000, 150000, 9999999
	};

	/**
	 * These six tuning values come from applet parameters in Initialize, and are 0 when a
	 * parameter is absent.
	 */
	float							mTrainStep;
	float							mTrainSpeedupDelay;
	float							mTrainCarWeight;
	float							mTopPower;
	float							mTopPowerPerLevel;
	float							mInitialPower;

	/**
	 * Scales each pixel's red, green and blue by r, g and b and keeps alpha as it is; with g at
	 * 0.6, a green byte of 200 becomes 120.
	 */
	public void Colorize(SexyImage i, float r, float g, float b)
	{
		int[] bits=i.GetBits();
		for (int pos=0; pos<i.mWidth*i.mHeight; pos++)
		{
			bits[pos]=((bits[pos]>>24)&0xFF)<<24 |
								 (((int)(((bits[pos]>>16)&0xFF)*r))<<16) | 
								 (((int)(((bits[pos]>>8)&0xFF)*g))<<8) | 
								 ((int)((bits[pos]&0xFF)*b));
		}
		i.BitsChanged();	
	}

	public void PlaySound(int theSoundNum)
	{
		// A sound is dropped when sound is off or when its index is not below mNumSoundsLoaded;
		// with 5 sounds loaded, index 5 is ignored.
		if (!mSoundOn)
			return;
		
		if (theSoundNum>=mRes.mNumSoundsLoaded)
			return;
		mSoundThread.PushCommand(mRes.mSounds[theSoundNum],0);
	}
	
	public void ResourcesLoaded()
	{
		// Set first, so that the next UpdateFrames does not call this method again.
		mLoaded=true;
	
		mRes.mJellybeanCar = mRes.AsyncGetImage("images/?jellybeancarsheet.gif");
		mRes.mBonusCupcake = mRes.AsyncGetImage("images/?bonuscupcake.jpg");
		mRes.mChocolateChipCookieCar = mRes.AsyncGetImage("images/?chocolatechipcookiecarsheet.gif");
		mRes.mMilkTankerCar = mRes.AsyncGetImage("images/?milktankersheet.gif");
		mRes.mChocolateChewCar = mRes.AsyncGetImage("images/?chocolatechewcarsheet.gif");
		mRes.mBonusDonut = mRes.AsyncGetImage("images/?bonusdonut.jpg");
		mRes.mCupcakeCar = mRes.AsyncGetImage("images/?cupcakecar.gif");
		mRes.mPowderedDonutCar = mRes.AsyncGetImage("images/?powdereddonutcar.gif");
		mRes.mAnimalCrackerCar = mRes.AsyncGetImage("images/?animalcrackercar.gif");
		mRes.mPeanutButterCupCar = mRes.AsyncGetImage("images/?peanutbuttercupcar.gif");
		mRes.mChocolateDonutCar = mRes.AsyncGetImage("images/?chocolatedonutcar.gif");
		mRes.mGumballCar = mRes.AsyncGetImage("images/?gumballcarsheet.gif");
		mRes.mChocolateMilkCar = mRes.AsyncGetImage("images/?chocomilktanker.gif");
		mRes.mBonBonCar = mRes.AsyncGetImage("images/?bonboncarsheet.gif");
		mRes.mSundaeCar = mRes.AsyncGetImage("images/?sundaecarsheet.gif");
		mRes.mBonusChocolate = mRes.AsyncGetImage("images/bonuschocolate.jpg");
		mRes.mBonusLollipop = mRes.AsyncGetImage("images/?bonuslollipop.jpg");
		mRes.mBonusWatermelon = mRes.AsyncGetImage("images/?bonuswatermelon.jpg");
		mRes.mBonusCandyCorn = mRes.AsyncGetImage("images/?bonuscandycorn.jpg");
		mRes.mBonusCandyCane = mRes.AsyncGetImage("images/?bonuscandycane.jpg");
		mRes.mGameOver = mRes.AsyncGetImage("images/?gameover.jpg");

	
		mStatsFont=new SexyFont(mRes.mImages[Res.mCandyFont],"0 1");
	
		mStatsFont.mAscent=14;
		// Each character takes two entries from the table, start then width, so pos moves by 2 per
		// character: 'A' gets start 1 and width 14, and 'B' gets start 22 and width 12.
		int pos=0;
		for (int i=0; i<mCandyFontString.length(); i++)
		{
			char c=mCandyFontString.charAt(i);
			mStatsFont.mCharStarts[c]=mCandyFontSpecs[pos++];
			mStatsFont.mCharWidths[c]=mCandyFontSpecs[pos++];
		}
		// Space (code 32) has no glyph: start -1 with a fixed advance of 5.
		mStatsFont.mCharWidths[32]=5;
		mStatsFont.mCharStarts[32]=-1;
	
		mMPHFont=new SexyFont(mRes.mImages[58],"0 1");
	
		mMPHFont.mAscent=14;
		pos=0;
		for (int i=0; i<mMPHFontString.length(); i++)
		{
			char c=mMPHFontString.charAt(i);
			mMPHFont.mCharStarts[c]=mMPHFontSpecs[pos++];
			mMPHFont.mCharWidths[c]=mMPHFontSpecs[pos++];
		}
		mMPHFont.mCharWidths[32]=5;
		mMPHFont.mCharStarts[32]=-1;

		mLevelFont=new SexyFont(mRes.mImages[Res.mLevelFont],"0 1");
		
		mLevelFont.mAscent=7;
		pos=0;
		for (int i=0; i<mLevelFontString.length(); i++)
		{
			char c=mLevelFontString.charAt(i);
			mLevelFont.mCharStarts[c]=mLevelFontSpecs[pos++];
			// Widths of this font are one wider than the table; '1' gets 4 + 1 = 5.
			mLevelFont.mCharWidths[c]=mLevelFontSpecs[pos++]+1;
		}
		mLevelFont.mCharWidths[32]=3;
		mLevelFont.mCharStarts[32]=-1;

		
		mSidebar=new Sidebar(this);
		mSidebar.Resize(0,0,155,mHeight);
		mWidgetManager.AddWidget(mSidebar);
		
		mMenu=new Menu(this);
		mMenu.Resize(0,0,mWidth,mHeight);
		mWidgetManager.AddWidget(mMenu);
		mMenu.Initialize();

		for (int i=0; i<Res.mNumberOfTracks; i++)
		{
			GenerateAlpha(mRes.mImages[Res.mTrackStart+i],mRes.mImages[Res.mTrackAlphaStart+i]);
			// A lit track takes its alpha from its own low byte, and this runs before Colorize, so
			// the alpha comes from the unscaled blue byte.
			GenerateAlpha(mRes.mImages[Res.mLitTrackStart+i],mRes.mImages[Res.mLitTrackStart+i]);
			Colorize(mRes.mImages[Res.mLitTrackStart+i],1.0f,0.6f,0.8f);
		}

		// The alternate station fronts take the alpha of the base front, so the variants share one
		// outline.
		MatchAlpha(mRes.mImages[Res.mVStationFront2],mRes.mImages[Res.mVStationFront]);
		MatchAlpha(mRes.mImages[Res.mHStationFront2],mRes.mImages[Res.mHStationFront]);
		MatchAlpha(mRes.mImages[Res.mVStationFront3],mRes.mImages[Res.mVStationFront]);
		MatchAlpha(mRes.mImages[Res.mHStationFront3],mRes.mImages[Res.mHStationFront]);

		GenerateAlpha(mRes.mImages[Res.mTrain],mRes.mImages[70]);
		GenerateAlpha(mRes.mImages[Res.mPeppermintCar],mRes.mImages[71]);
		GenerateAlpha(mRes.mImages[Res.mSmoresCar],mRes.mImages[72]);
		GenerateAlpha(mRes.mImages[Res.mCaboose],mRes.mImages[73]);

	}
	
	public void Initialize()
	{
		mProdName = "CandyTrain";
		mVersion = 13;
		mBuildDate = "Tue Oct 22 15:50:15 2002";

		String aBuildTitle = "Build #" + mVersion + " (" + mBuildDate + ")";
		System.out.println(aBuildTitle);
		System.out.println("BETA VERSION 2.0");	 

		// Applet parameters are read before Res exists; a resource base is set only when "resbase"
		// is given.
		String aResBase=getParameter("resbase");
		
		mTrainStep = GetFloat("TrainStep");
		mTrainSpeedupDelay = GetFloat("TrainSpeedupDelay");
		mTrainCarWeight = GetFloat("TrainCarWeight");
		mTopPower = GetFloat("TopPower");
		mTopPowerPerLevel = GetFloat("TopPowerPerLevel");
		mInitialPower = GetFloat("InitialPower");

		mRes=new Res(this);
		
		if (aResBase==null)
			aResBase="";
		else
			mRes.SetResourceBase(aResBase);
		
		// The loader and the sound thread are both in place before the base Initialize runs.
		mResLoader=mRes;
		mSoundThread=new SoundThread();
		
		super.Initialize();

		mPopcapAnim=new PopcapAnim(mWidgetManager,"Candy Train");
		mWidgetManager.AddWidget(mPopcapAnim);

		ResizeComponents();

		mButtonFont=CreateFont("Arial",Font.BOLD, 18);
	}
	
	void KillDialog()
	{
		// Does nothing when no dialog is open, so calling it twice is harmless; closing a dialog
		// also clears mPaused.
		if (mDialogWidget!=null)
		{
			mWidgetManager.RemoveWidget(mDialogWidget);
			mDialogWidget=null;
			mPaused=false;
		}
	}

	void DoDialog(String theTitle, String theMessage, String theOkayButton, int theDialogType)
	{
		// Any open dialog is removed first, so only one dialog is shown at a time.
		KillDialog();

		mDialogWidget=new OutlineDialogWidget(mWidgetManager,this,theTitle,theMessage,theOkayButton,theDialogType);
		
		// Width is fixed at 275 and the height is whatever the dialog prefers at that width.
		mDialogWidget.Resize(140,62,275,mDialogWidget.GetPreferredHeight(275));
		mWidgetManager.AddWidget(mDialogWidget);

		mDialogWidget.SetColors(mDialogColors);

		// The dialog is made the modal base, so input goes to it until KillDialog removes it.
		mWidgetManager.SetBaseModal(mDialogWidget);
		
		mPaused=true;
	}	
	float GetFloat(String theName)
	{
		String aString=getParameter(theName);
		// A missing parameter gives 0; text that is not a number makes Float.valueOf throw
		// NumberFormatException.
		if (aString==null)
			return 0;
		return Float.valueOf(aString).floatValue();
	}	
	public void ThreadInit()
	{
		mPopcapAnim.GetImages();
	}	
	
	public void ButtonPress(int theId)
	{	
		PlaySound(Res.mButtonClickSound);
	}
	
	/**
	 * Both images must have at least mWidth*mHeight pixels. The new alpha is the low byte of the
	 * alpha image's pixel, so an alpha pixel of 0xFF808080 yields alpha 0x80, and red, green and
	 * blue stay as they were.
	 */
	public void GenerateAlpha(SexyImage theImage, SexyImage theAlpha)
	{
		int[] aBits = theImage.GetBits();
		int[] alphaBits=theAlpha.GetBits();

		// Alpha comes from the low byte of the alpha image
		for (int i=0; i<theImage.mWidth*theImage.mHeight;i++)
		{
			aBits[i]= ((alphaBits[i]&0xFF)<<24) | 
								((((aBits[i]>>16)&0xFF)<<16) | 
								(((aBits[i]>>8)&0xFF)<<8) | 
								(aBits[i]&0xFF)); 
 		}
		theImage.SetImageMode(true,true);
		theImage.BitsChanged();
	}


	public void ResizeComponents()
	{
		// Before loading finishes, only the animation is sized to the applet; afterwards nothing
		// is resized here.
		if (!mLoaded)
		{
			mPopcapAnim.Resize(0,0,mWidth,mHeight);
		}
	}
	
	public synchronized void UpdateFrames()
	{
		super.UpdateFrames();
		
		// The first stage runs once, guarded by mRes.mStarted: loading starts only after the
		// animation has loaded.
		if ((!mRes.mStarted) && ((mPopcapAnim.IsLoaded())))
		{
			mRes.Start();
		}
		
		// The second stage needs both the loaded resources and a finished animation, and mLoaded
		// guards it so it runs only once.
		if ((!mLoaded) && (mRes.mLoaded && mPopcapAnim.IsDone()))
		{
			ResourcesLoaded();			
		}
	}

	
	/**
	 * Copies only the top (alpha) byte of each pixel from theAlpha and keeps theImage's colour
	 * bytes.
	 */
	public void MatchAlpha(SexyImage theImage, SexyImage theAlpha)
	{
		int[] aBits = theImage.GetBits();
		int[] alphaBits=theAlpha.GetBits();

		// Copy the alpha channel of theAlpha onto theImage
		for (int i=0; i<theImage.mWidth*theImage.mHeight;i++)
		{
			aBits[i]= ((alphaBits[i]>>24)&0xFF)<<24 | (((aBits[i]>>16)&0xFF)<<16) | 
					(((aBits[i]>>8)&0xFF)<<8) | (aBits[i]&0xFF); 
		}
		theImage.BitsChanged();
	}

	
	public void ButtonDepress(int theId)
	{
		switch (theId)
		{
			// With dialog type 0 this button goes back to the menu. KillDialog then runs again
			// after the switch, where it does nothing because the widget is already null.
			case 20:
				switch (mDialogType)
				{
					case 0:
						NewMenu();
						KillDialog();
					break;
				}
				break;
			// This button only closes the dialog.
			case 21:
				break;
			default:
				// Any other button returns here and leaves the dialog open.
				return;
		}
		KillDialog();
	}
	
	public void ButtonDownTick(int theId)
	{
	}
	
	
	public void NewMenu()
	{
		// Removes the board and adds a fresh menu covering the whole applet.
		mWidgetManager.RemoveWidget(mBoard);
		mBoard=null;
		mMenu=new Menu(this);
		mMenu.Resize(0,0,mWidth,mHeight);
		mWidgetManager.AddWidget(mMenu);
		mMenu.Initialize();
	}
	
	public void NewGame()	
	{

		if (mMenu!=null)
		{
			// The old menu is not removed here; it is flagged with mSlideAway instead.
			mMenu.mSlideAway = true;	
		}		
		if (mBoard!=null)
			mWidgetManager.RemoveWidget(mBoard);
		mBoard=new Board(this);
		// The board starts at x = 115 and fills the rest of the width, so it overlaps the
		// 155-pixel sidebar.
		mBoard.Resize(115,0,mWidth-115,mHeight);
		mWidgetManager.AddWidget(mBoard);
		if (mMenu!=null)
		{
			// Brings the sliding menu to the front so it is drawn above the new board.
			mWidgetManager.BringToFront(mMenu);
		}	
	}	
}
