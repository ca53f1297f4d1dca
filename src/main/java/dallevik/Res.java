/*
 * Supplies the resource loader with the game's image and sound file lists and names fixed integer
 * indices into those lists, so other code fetches an image as mImages[Res.mSidebar] or plays a
 * sound by passing Res.mWhistle. The loader base class receives the application through the
 * constructor and reads the lists through GetImageFileNames and GetSoundFileNames. CustomFiltering
 * then walks the loaded mImages and prints each Palletize result beside its file name. Every index
 * constant must match the position of its entry in the arrays, so inserting or removing a name
 * shifts every later index.
 */
package dallevik;

import sexy.gui.SexyImage;
import sexy.res.ResLoader;

public class Res extends ResLoader
{

	/**
	 * Returns 5, the position of "trainwhistle.au" in mSoundNames and the same value as mWhistle.
	 */
	public int GetOptionalSoundStart()	{ return 5; }

	/**
	 * Position in this array is the image index, and the trailing numbers record it. Entries 69 to
	 * 73 carry no such number: 69 is mLevelText, and the four alpha sheets after it have no named
	 * index in this class. Names keep their leading '?' exactly as given, and entries 43 to 46
	 * reuse the lit curve files listed at 26 to 29.
	 */
	String mImageNames[] = {
		"statictile.gif",			//0
		"movetile1.gif",			//1
		"movetile2.gif",			//2
		"movetile3.gif",			//3
		"stationtile1.gif",			//4
		"movetile3.gif",			//5

		"?shrub.gif",				//6
		"track_horizontal.gif",		//7
		"track_vertical.gif",		//8
		"track_cross.gif",			//9
		"track_curve_ul.gif",		//10
		"track_curve_ur.gif",		//11
		"track_curve_dl.gif",		//12
		"track_curve_dr.gif",		//13
		"track_horizontal_alpha.gif",	//14
		"track_vertical_alpha.gif",  	//15
		"track_cross_alpha.gif",	//16
		"track_curve_ul_alpha.gif",	//17
		"track_curve_ur_alpha.gif",	//18
		"track_curve_dl_alpha.gif",	//19
		"track_curve_dr_alpha.gif",	//20
		"trainsheet.gif",			//21
		"?smoke.gif",				//22

		"littrack_horizontal.gif",	//23
		"littrack_vertical.gif",	//24
		"littrack_cross.gif",		//25
		"littrack_curve_ul.gif",	//26
		"littrack_curve_ur.gif",	//27
		"littrack_curve_dl.gif",	//28
		"littrack_curve_dr.gif",	//29
		"peppermintcarsheet.gif",	//30
		"sidebar.jpg",				//31
		"smorescarsheet.gif",		//32
		"?fence.gif",				//33
		"?smallshrub.gif",			//34
		"?fence2.gif",				//35
		"?candycaneleft.gif",		//36
		"?candycaneright.gif",		//37
		"caboosesheet.gif",			//38
		"?lollipopsheet.gif",		//39

		"?exitarrowsheet.gif",		//40
		"pausesoundbuttons.jpg",	//41
		"?soundcrossout.gif",		//42
		"littrack_curve_ul.gif",	//43
		"littrack_curve_ur.gif",	//44
		"littrack_curve_dl.gif",	//45
		"littrack_curve_dr.gif",	//46
		"?star.jpg",				//47
		"?pezdigits.jpg",			//48
		"panel.jpg",				//49

		"cursor.gif",				//50
		"levelfont.gif",			//51
		"levelindicators.gif",		//52
		"?candyfont.gif",			//53
		"?bonusshadow.jpg",			//54
		"?bonuscone.jpg",			//55
		"?bonuscookie.jpg",			//56
		"?bonuscherries.jpg",		//57
		"?mphfont.gif",				//58

		"?warning.jpg",				//59
		"?hstationback.jpg",		//60
		"?hstationfront.jpg",		//61
		"?vstationback.gif",		//62
		"?vstationfront.jpg",		//63
		 
		"hstationfront2.jpg",		//64
		"vstationfront2.jpg",		//65

		"?crash.jpg",				//66

		"hstationfront3.jpg",		//67
		"vstationfront3.jpg",		//68
		"level.gif",

		"trainsheet_alpha.gif",
		"peppermintcarsheet_alpha.gif",
		"smorescarsheet_alpha.gif",
		"caboosesheet_alpha.gif",


	};

	/**
	 * Starting indices of the train and car sprite sheets. Their alpha sheets sit later in the
	 * list at 70, 71 and 72 and are reached only by position.
	 */
	static int mTrain = 21;
	static int mPeppermintCar = 30;
	static int mSmoresCar = 32;

	/**
	 * Car and bonus images kept outside the indexed list; Sidebar.Update palletizes the car images
	 * once each reports ready.
	 */
	SexyImage mJellybeanCar;
	SexyImage mChocolateChipCookieCar;
	SexyImage mMilkTankerCar;
	SexyImage mChocolateChewCar;
	SexyImage mCupcakeCar;
	SexyImage mPowderedDonutCar;
	SexyImage mAnimalCrackerCar;
	SexyImage mPeanutButterCupCar;
	SexyImage mChocolateDonutCar;
	SexyImage mGumballCar;
	SexyImage mChocolateMilkCar;
	SexyImage mBonBonCar;
	SexyImage mSundaeCar;

	SexyImage mBonusCupcake;
	SexyImage mBonusDonut;
	SexyImage mBonusChocolate;
	SexyImage mBonusLollipop;
	SexyImage mBonusWatermelon;
	SexyImage mBonusCandyCorn;
	SexyImage mBonusCandyCane;

	SexyImage mGameOver;

	/**
	 * Entry 0 holds the value 0, followed by the peppermint and smores car indices 30 and 32.
	 */
	static int mCarList[] = {
		0,
		mPeppermintCar,
		mSmoresCar
	};

	static int mSmoke = 22;
	static int mTileStart = 0;
	/**
	 * Each track family holds mNumberOfTracks consecutive images in the order horizontal,
	 * vertical, cross, then the curves ul, ur, dl and dr. For example, the plain dr curve is
	 * mTrackStart + 6 = 13 and its alpha form is mTrackAlphaStart + 6 = 20.
	 */
	static int mTrackStart = 7;
	static int mTrackAlphaStart = 14;
	static int mNumberOfTracks = 7;
	static int mLitTrackStart = 23;
	/**
	 * Points at 43, whose four entries repeat the lit curve file names.
	 */
	static int mGreenTrackStart = 43;
	static int mSidebar = 31;
	static int mFence = 33;
	static int mShrub = 6;
	static int mSmallShrub = 34;
	static int mFence2 = 35;
	static int mCandyCaneLeft = 36;
	static int mCandyCaneRight = 37;
	static int mCaboose = 38;
	static int mLollipop = 39;
	static int mExitArrows = 40;
	static int mPauseSoundButtons = 41;
	static int mSoundCrossout = 42;
	static int mStar = 47;
	static int mPezDigits = 48;
	static int mPanel = 49;
	static int mCursor = 50;
	/**
	 * Shares index 51 with mLevelFont, and mLevelup below shares 52 with mLevelIndicators, so each
	 * pair names the same loaded image.
	 */
	static int mBite = 51;
	static int mLevelup = 52;
	static int mCandyFont = 53;
	static int mBonusShadow = 54;
	static int mBonusCone = 55;
	static int mBonusCookie = 56;
	static int mBonusCherries = 57;

	static int mHStationBack = 60;
	static int mHStationFront = 61;
	static int mVStationBack = 62;
	static int mVStationFront = 63;

	static int mHStationFront2 = 64;
	static int mVStationFront2 = 65;

	static int mHStationFront3 = 67;
	static int mVStationFront3 = 68;

	static int mLevelFont = 51;
	static int mLevelIndicators = 52;

	/**
	 * Index 69, the "level.gif" entry.
	 */
	static int mLevelText = 69;

	/**
	 * Sound names indexed like the image list; entry 0, "blank.au", has no named constant below.
	 */
	String mSoundNames[] = {
		"blank.au",
		"buttonclick.au",
		"clicktile.au",
		"slidetile.au",
		"puff.au",
		"trainwhistle.au",

		"couple.au",
		"chomp.au",
		"xing.au",
		"gulp.au",
		"neon.au",
		"clack.au",
		"allaboard.au",
		"warning.au",
		"tilefall.au",
		"levelup.au",
		"trainwreck.au"
	};


	static int mButtonClickSound = 1;
	static int mClickSound = 2;
	static int mSlideSound = 3;
	static int mPuffSound = 4;
	static int mWhistle = 5;
	static int mCouple = 6;
	static int mCrunch = 7;
	static int mXing = 8;
	static int mGulp = 9;
	static int mNeon = 10;
	static int mClack = 11;
	static int mAllAboard = 12;
	static int mWarningSound = 13;
	static int mTileFall = 14;
	static int mLevelupSound = 15;
	static int mTrainWreck = 16;   


	public Res(DalleVikApp theApp)
	{
		super(theApp);
	}

	public String[] GetSoundFileNames()
	{
		return mSoundNames;
	}

	public void CustomFiltering()
	{
		// Reads mImageNames with the same index as mImages, so mImages must have no more entries
		// than mImageNames. Prints one line per image with the value Palletize returns.
		for (int i = 0; i < mImages.length; i++)
		{
			System.out.println("Palletizing '" + mImageNames[i] + "' : " + mImages[i].Palletize());
		}
	}

	public String[] GetImageFileNames()
	{
		return mImageNames;
	}
}
