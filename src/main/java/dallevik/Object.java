/*
 * Scenery pieces tied to a tile: shrubs, fences, candy canes and station halves. Each Make* method
 * picks an image and its anchor offsets, and for some pieces a kind code in mSpecialObject. Draw
 * places the image at the tile position plus placement and offset, 7 px up, and swaps station
 * fronts for a lit image when the tile has lit track or the engine is in the station. Rotate uses
 * mAngle to switch canes between left and right and fences between horizontal and vertical.
 * GetZPos gives a depth value from the tile's y, mYPos and mZBias.
 */
package dallevik;

import sexy.gui.SexyGraphics;
import sexy.gui.SexyImage;

public class Object
{
  Board mBoard;
  DalleVikApp mApplet;
  /**
   * Placement within the tile, taken from the Make* arguments.
   */
  float mXPos,mYPos;
	/**
	 * Anchor offsets of the image, fixed by each Make* method.
	 */
	float mXOffset,mYOffset;
	Tile mTile;
	/**
	 * Added to the depth in GetZPos: -100 for the vertical station back, +60 for the vertical
	 * station front.
	 */
	int mZBias;
	SexyImage mImage;
  boolean mRotate;
  int mAngle;
  /**
   * Kind code: 0 plain, 1 and 2 left and right cane, 3 and 4 horizontal and vertical fence, 5 and
   * 6 horizontal and vertical station front.
   */
  int mSpecialObject;
  public void Draw(SexyGraphics g)
  {
    // Only the two station fronts can swap images; every other kind draws mImage.
    if(mSpecialObject==5)
    {
      if(mTile.mLitTrackType!=0||mBoard.mEngineInStation)
        g.DrawImage(mApplet.mRes.mImages[Res.mHStationFront3],(int)(mTile.mPos.x+mXPos+mXOffset),(int)(mTile.mPos.y+mYPos+mYOffset)-7);
      else g.DrawImage(mImage,(int)(mTile.mPos.x+mXPos+mXOffset),(int)(mTile.mPos.y+mYPos+mYOffset)-7);
    }
    else if(mSpecialObject==6)
    {
      if(mTile.mLitTrackType!=0||mBoard.mEngineInStation)
        g.DrawImage(mApplet.mRes.mImages[Res.mVStationFront3],(int)(mTile.mPos.x+mXPos+mXOffset),(int)(mTile.mPos.y+mYPos+mYOffset)-7);
      else g.DrawImage(mImage,(int)(mTile.mPos.x+mXPos+mXOffset),(int)(mTile.mPos.y+mYPos+mYOffset)-7);
    }
    else
      g.DrawImage(mImage,(int)(mTile.mPos.x+mXPos+mXOffset),(int)(mTile.mPos.y+mYPos+mYOffset)-7);
  }
  Object(Board theBoard)
  {
	  mXOffset=0; mYOffset=0;
    mTile=null;
    mZBias=0;
    mRotate=true;
    mAngle=0;
    mSpecialObject=0;
    mBoard=theBoard;
    mApplet=mBoard.mApplet;
  }
  public void MakeHFence(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mFence];
    mXOffset=-20; mYOffset=-16; mXPos=theXOffset; mYPos=theYOffset;
    mSpecialObject=3;
  }
  public void MakeVFence(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mFence2];
    mXOffset=-2; mYOffset=-27; mXPos=theXOffset; mYPos=theYOffset;
    mSpecialObject=4;
  }
  public void MakeHStationBack(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mHStationBack];
    mXOffset=-67; mYOffset=-43; mXPos=theXOffset; mYPos=theYOffset;
  }
  public void MakeVStationBack(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mVStationBack];
    mXOffset=-45; mYOffset=-73; mZBias=-100; mXPos=theXOffset; mYPos=theYOffset;
  }
  public void MakeHStationFront(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mHStationFront];
    mXOffset=-67; mYOffset=-86; mSpecialObject=5; mXPos=theXOffset; mYPos=theYOffset;
  }
  public void MakeVStationFront(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mVStationFront];
    mXOffset=-45; mYOffset=-60; mZBias=60; mSpecialObject=6; mXPos=theXOffset; mYPos=theYOffset;
  }
  public void MakeLargeShrub(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mShrub];
    mXOffset=-11; mYOffset=-27; mXPos=theXOffset; mYPos=theYOffset;
  }
  public void MakeSmallShrub(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mSmallShrub];
    mXOffset=-8; mYOffset=-21; mXPos=theXOffset; mYPos=theYOffset;
  }
  /**
   * Example: tile y 81, mYPos 0 and mZBias 60 give 81+60-7 = 134. The sum mYPos+mZBias is
   * truncated before it is added.
   */
  public int GetZPos()
  {
    return mTile.mPos.y+(int)(mYPos+mZBias)-7;
  }
  public void MakeCaneRight(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mCandyCaneRight];
    mXOffset=-2; mYOffset=-24; mXPos=theXOffset; mYPos=theYOffset;
    mSpecialObject=2;
  }
  /**
   * Each branch calls a Make* method that may change mSpecialObject, then sets the code back. That
   * keeps the kind fixed and stops the later if blocks from handling the object again. Example:
   * kind 3 at angle 90 gets the vertical fence image but stays kind 3. Angles other than 0, 90,
   * 180 and 270 leave the image as it is, and kinds 0, 5 and 6 never change.
   */
  public void Rotate()
  {
    if(mSpecialObject==0) return;
    if(mSpecialObject==1)
    {
      switch(mAngle)
      {
      case  0: MakeCaneLeft((int)mXPos,(int)mYPos); break;
      case 90: MakeCaneRight((int)mXPos,(int)mYPos); break;
      case 180: MakeCaneRight((int)mXPos,(int)mYPos); break;
      case 270: MakeCaneLeft((int)mXPos,(int)mYPos); break;
      }
      mSpecialObject=1;
    }
    if(mSpecialObject==2)
    {
      switch(mAngle)
      {
      case  0: MakeCaneRight((int)mXPos,(int)mYPos); break;
      case 90: MakeCaneRight((int)mXPos,(int)mYPos); break;
      case 180: MakeCaneLeft((int)mXPos,(int)mYPos); break;
      case 270: MakeCaneLeft((int)mXPos,(int)mYPos); break;
      }
      mSpecialObject=2;
    }
    if(mSpecialObject==3)
    {
      switch(mAngle)
      {
      case  0: MakeHFence((int)mXPos,(int)mYPos); break;
      case 90: MakeVFence((int)mXPos,(int)mYPos); break;
      case 180: MakeHFence((int)mXPos,(int)mYPos); break;
      case 270: MakeVFence((int)mXPos,(int)mYPos); break;
      }
      mSpecialObject=3;
    }
    if(mSpecialObject==4)
    {
      switch(mAngle)
      {
      case  0: MakeVFence((int)mXPos,(int)mYPos); break;
      case 90: MakeHFence((int)mXPos,(int)mYPos); break;
      case 180: MakeVFence((int)mXPos,(int)mYPos); break;
      case 270: MakeHFence((int)mXPos,(int)mYPos); break;
      }
      mSpecialObject=4;
    }
  }
  public void MakeCaneLeft(int theXOffset,int theYOffset)
  {
    mImage=mApplet.mRes.mImages[Res.mCandyCaneLeft];
    mXOffset=-15; mYOffset=-24; mXPos=theXOffset; mYPos=theYOffset;
    mSpecialObject=1;
  }
}
