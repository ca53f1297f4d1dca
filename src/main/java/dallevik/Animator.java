/*
 * Runs short visual effects on the board: drifting smoke puffs, stars circling a waiting car,
 * colour-cycling floating text and a delayed swallow sound. The board calls Update each step to
 * advance an effect and Draw to render it; mType picks the branch in both. An effect ends by
 * removing itself from mBoard.mAnimators, the list the first two constructors add it to.
 */
package dallevik;

import java.awt.Point;

import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;

public class Animator 
{
	/**
	 * Type codes compared against mType in Update, Draw and the constructors.
	 */
	static int mSmoke = 0;
	static int mStar = 1;
	static int mFloatyText = 2;
	static int mSwallow = 3;
	
	/**
	 * Update and Draw have no branch for this type, so such an animator neither moves, draws nor
	 * removes itself.
	 */
	static int mCrumb = 4;
	
	Board mBoard;
	DalleVikApp mApplet;
	/**
	 * Starts opaque yellow; Update cycles its red, green and blue channels for floating text.
	 */
	SexyColor mFloatyColor = new SexyColor(0xFF, 0xFF, 0x00, 0xFF);
	/**
	 * Per-update step for each colour channel; only the red, green and blue fields are used, and
	 * their signs flip at the 100 and 255 bounds.
	 */
	SexyColor mFloatyDir = new SexyColor(4, 10, -8, 0xFF);
	int mType;
	float mXPos, mYPos;
	int mFade, mFadeSpeed;
	float mAngle;
	
	Tile mTile;
	float mRadius;
	
	String mText; 
	
	int mCountdown;
	
	void Update()
	{
		if (mType == mSmoke)
		{
			// Smoke rises 0.2 and drifts 0.05 right per update while fading by its random speed.
			mFade -= mFadeSpeed;
			mYPos -= 0.2;
			mXPos += 0.05;
			if (mFade < 20)
				RemoveMe();
		}
		
		if (mType == mStar)
		{
			mCountdown--;
			
			// The orbit widens by one pixel per update up to 30.
			if (mRadius < 30.0f)
				mRadius++;
			
			// While the tile still has a waiting car and the 250-update countdown lasts, the star
			// follows that car 11 pixels above it and fades in by 5 per update, so full opacity
			// from 5 takes 50 updates.
			if ((mTile.mCarWaitingObject != null)&&(mCountdown > 0))
			{
				mXPos = mTile.mPos.x + mTile.mCarWaitingObject.mXPos;
				mYPos = mTile.mPos.y + mTile.mCarWaitingObject.mYPos - 11;
				mFade += 5;
				if (mFade > 255)
					mFade = 255;
			}
			else
			{
				// Once the car is gone or time runs out, the star fades 10 per update and its
				// orbit keeps growing past 30.
				mFade -= 10;				
				mRadius++;
				
				if (mFade <= 0)
					RemoveMe();
			}
			// At 2 degrees per update, one full circle takes 180 updates.
			mAngle += 2.0f;
			if (mAngle >= 360.0f)
				mAngle -= 360.0f;
		}
		
		if (mType == mFloatyText)
		{
			// Floating text starts at 300 and loses 2 per update, so it rises for 150 updates;
			// alpha is capped at 255, so it stays fully opaque for the first 23.
			mFade -= mFadeSpeed;
			mYPos -= 0.25;
			mFloatyColor.mAlpha = Math.min(mFade, 255);
			
			// Each channel bounces between 100 and 255; for example, red at 253 plus 4 gives 257,
			// which clamps to 255 and turns the red step to -4.
			mFloatyColor.mRed += mFloatyDir.mRed;
			if (mFloatyColor.mRed < 100)
			{
				mFloatyDir.mRed = Math.abs(mFloatyDir.mRed);
				mFloatyColor.mRed = 100;
			}
			if (mFloatyColor.mRed > 255)
			{
				mFloatyDir.mRed = -Math.abs(mFloatyDir.mRed);
				mFloatyColor.mRed = 255;
			}
			
			mFloatyColor.mGreen += mFloatyDir.mGreen;
			if (mFloatyColor.mGreen < 100)
			{
				mFloatyDir.mGreen = Math.abs(mFloatyDir.mGreen);
				mFloatyColor.mGreen = 100;
			}
			if (mFloatyColor.mGreen > 255)
			{
				mFloatyDir.mGreen = -Math.abs(mFloatyDir.mGreen);
				mFloatyColor.mGreen = 255;
			}

			mFloatyColor.mBlue += mFloatyDir.mBlue;
			if (mFloatyColor.mBlue < 100)
			{
				mFloatyDir.mBlue = Math.abs(mFloatyDir.mBlue);
				mFloatyColor.mBlue = 100;
			}
			if (mFloatyColor.mBlue > 255)
			{
				mFloatyDir.mBlue = -Math.abs(mFloatyDir.mBlue);
				mFloatyColor.mBlue = 255;
			}
			
			if (mFade <= 0)
				RemoveMe();
		}
		
		if (mType == mSwallow)
		{
			// A swallow waits 40 updates, then plays the gulp sound and removes itself.
			mFade--;
			if (mFade <= 0)
			{
				mApplet.PlaySound(Res.mGulp);
				RemoveMe();
			}
		}
	}
	
	void RemoveMe()
	{
		mBoard.mAnimators.removeElement(this);
	}
	
	void Draw(SexyGraphics g)
	{
		if (mType == mSmoke)
		{
			g.SetColorizeImages(true);
			// Smoke fade can start well above 255, so drawing alpha is capped at 245.
			int aFade = mFade;
			if (aFade > 245)
				aFade = 245;
			g.SetColor(new SexyColor(0xFF, 0xFF, 0xFF, aFade));
			g.DrawImage(mApplet.mRes.mImages[Res.mSmoke], (int)(mXPos)-9, (int)(mYPos)-9);
			g.SetColorizeImages(false);
		}
		
		if (mType == mStar)
		{
			// The star circles around its position at the current angle and radius
			float aXPos = (float)(mXPos + Math.sin(mAngle * Math.PI / 180.0) * mRadius); 
			// At angle 0 the star sits directly below its centre, because x uses sine and y uses
			// cosine.
			float aYPos = (float)(mYPos + Math.cos(mAngle * Math.PI / 180.0) * mRadius); 
			
			// Colorizing is only switched on when the star is partly transparent.
			if (mFade != 255)
			{
				g.SetColorizeImages(true);
				g.SetColor(new SexyColor(0xFF, 0xFF, 0xFF, mFade));
			}
			
			g.DrawImage(mApplet.mRes.mImages[Res.mStar], (int)(aXPos)-10, (int)(aYPos)-9);

			if (mFade != 255)
			{
				g.SetColorizeImages(false);
			}
		}

		if (mType == mFloatyText)
		{
			g.SetColor(new SexyColor(0x00, 0x00, 0x00, mFade));
			g.SetFont(mApplet.mStatsFont);
			// A black copy offset by 2 pixels down and right gives the text a shadow; both copies
			// are centred on mXPos using the font's string width.
			g.DrawString(mText, 2 + (int)(mXPos - (mApplet.mStatsFont.StringWidth(mText)) / 2), 2 + (int)(mYPos) - 12);
			
			g.SetColor(mFloatyColor);
			g.SetFont(mApplet.mStatsFont);
			g.DrawString(mText, (int)(mXPos - (mApplet.mStatsFont.StringWidth(mText)) / 2), (int)(mYPos) - 12);
		}
	}
		
	Animator(Board theBoard, Point thePos, int theType)
	{
		mBoard = theBoard;
		mApplet = mBoard.mApplet;
		mXPos = thePos.x;
		mYPos = thePos.y;
		mType = theType;
		
		if (mType == mSmoke)
		{
			// Smoke gets a random fade start and fade speed, so puffs last different lengths of
			// time.
			mFade = 255 + mBoard.mRand.Next() % 255;
			mFadeSpeed = 4 + mBoard.mRand.Next() % 5;
			mApplet.PlaySound(Res.mPuffSound);
		}
		mBoard.mAnimators.addElement(this);	
	}
	
	Animator(Board theBoard, Tile theTile, float theAngle, int theType)
	{
		mBoard = theBoard;
		mApplet = mBoard.mApplet;
		mType = theType;
		
		if (mType == mStar)
		{
			mAngle = theAngle;
			mTile = theTile;
			mCountdown = 250;
		}
		// Radius 1 and fade 5 are set whatever the type, so a star starts small and nearly
		// invisible.
		mRadius = 1.0f;
		mFade = 5;
		mBoard.mAnimators.addElement(this);	
	}	
	
	/**
	 * Unlike the first two constructors, this one does not add the animator to mBoard.mAnimators.
	 */
	Animator(Board theBoard, Point thePos, String theText)
	{
		mBoard = theBoard;
		mApplet = mBoard.mApplet;
		mType = mFloatyText;
		mXPos = thePos.x;
		mYPos = thePos.y;
		mText = theText;
		mFade = 300;
		mFadeSpeed = 2;
	}
	
	/**
	 * Also not added to mBoard.mAnimators here; Update only does something once it is in that
	 * list.
	 */
	Animator(Board theBoard)
	{
		mBoard = theBoard;
		mApplet = mBoard.mApplet;
		mType = mSwallow;
		mFade = 40;
	}
}
