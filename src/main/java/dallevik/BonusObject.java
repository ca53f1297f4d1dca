/*
 * Shows a level-specific bonus treat on a tile that bobs up and down and fades out before it
 * disappears. The constructor picks the treat from the level number, calling one of the Make
 * methods. It repeats that call until the image reports ready, then sets a 1012-update lifetime.
 * Update animates the bob and removes the object from the board's bonus and object lists when time
 * runs out. Draw renders a shadow and the treat relative to the tile position.
 */
package dallevik;

import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;

public class BonusObject extends Object
{
	/**
	 * Vertical bob offset, clamped to plus or minus 100 and divided by 30 when drawn, so the treat
	 * moves at most 3 pixels.
	 */
	float mYAdjust;
	float mYDir = 25.0f;
	/**
	 * Spring-like acceleration applied to mYDir each update; Update pushes it back toward zero
	 * velocity.
	 */
	float mYDirAdd = 1.0f;

    int mCountdown;

    /**
     * Each Make method sets the treat image and the offsets that place that image's base on the
     * object's position; mXPos and mYPos are relative to the tile.
     */
    public void MakeChocolate(int theXOffset, int theYOffset)
    {
      mImage = mApplet.mRes.mBonusChocolate;
      mXOffset = -9.0f;
      mYOffset = -24.0f;
      mXPos = theXOffset;
      mYPos = theYOffset;
    }

    public void MakeOreo(int theXOffset, int theYOffset)
    {
      mImage = mApplet.mRes.mImages[Res.mBonusCookie];
      mXOffset = -14.0f;
      mYOffset = -24.0f;
      mXPos = theXOffset;
      mYPos = theYOffset;
    }

    public void MakeIceCreamCone(int theXOffset, int theYOffset)
    {
      mImage = mApplet.mRes.mImages[Res.mBonusCone];
      mXOffset = -10.0f;
      mYOffset = -28.0f;
      mXPos = theXOffset;
      mYPos = theYOffset;
    }

    public void MakeCherries(int theXOffset, int theYOffset)
    {
      mImage = mApplet.mRes.mImages[Res.mBonusCherries];
      mXOffset = -10.0f;
      mYOffset = -27.0f;
      mXPos = theXOffset;
      mYPos = theYOffset;
    }

    public void MakeCupcake(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusCupcake;
    	mXOffset = -15.0f;
    	mYOffset = -26.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }

    public void MakeWatermelon(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusWatermelon;
    	mXOffset = -12.0f;
    	mYOffset = -16.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }


    public void MakeCandyCorn(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusCandyCorn;
    	mXOffset = -9.0f;
    	mYOffset = -20.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }

    public void MakeCandyCane(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusCandyCane;
    	mXOffset = -7.0f;
    	mYOffset = -28.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }

    public void MakeLollipop(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusLollipop;
    	mXOffset = -6.0f;
    	mYOffset = -29.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }

    public void MakeDonut(int theXOffset, int theYOffset)
    {
    	mImage = mApplet.mRes.mBonusDonut;
    	mXOffset = -12.0f;
    	mYOffset = -22.0f;
    	mXPos = theXOffset;
    	mYPos = theYOffset;
    }
        
  public void Update()
  {
	  // Traced from the start: mYAdjust goes 25, 51, 77 and then clamps at 100, while mYDir rises
	  // to 26 and then falls as mYDirAdd turns negative, so the treat swings back and forth.
	  mYAdjust += mYDir;
	  
	  if (mYAdjust > 100.0f)
		  mYAdjust = 100.0f;
	  if (mYAdjust < -100.0f)
		  mYAdjust = -100.0f;
	  
	  mYDir += mYDirAdd;

	  if (mYDir > 0.0f)
		  mYDirAdd -= 1.0f;
	  if (mYDir < 0.0f)
		  mYDirAdd += 1.0f;
	  
	  // When the lifetime ends, the object leaves both board lists, so it is neither updated nor
	  // drawn again.
	  mCountdown--;
	  if (mCountdown <= 0)
	  {
		  mBoard.mBonusObjects.removeElement(this);
		  mBoard.mObjects.removeElement(this);
	  }
  }
     
  BonusObject(Board theBoard)
  {
    super(theBoard);
    mImage = null;    
    
    // Retry until the treat image for this level has finished loading
    while (mImage == null)
    {
	    // Treats repeat every ten levels; level 12, for example, gives a cupcake.
	    switch (mBoard.mLevel % 10)
	    {
	      case 0: MakeIceCreamCone(0, 0);
	              break;
	      case 1: MakeCherries(0, 0);
	              break;
	      case 2: MakeCupcake(0, 0);
	              break;
	      case 3: MakeDonut(0, 0);
	              break;
	      case 4: MakeChocolate(0, 0);
	              break;
	      case 5: MakeOreo(0, 0);
	              break;
	      case 6: MakeLollipop(0, 0);
	              break;
	      case 7: MakeWatermelon(0, 0);
	              break;
	      case 8: MakeCandyCorn(0, 0);
	              break;
	      case 9: MakeCandyCane(0, 0);
	              break;
	    }    
	    
	    // An image that is not ready is discarded, so the switch runs again until it reports
	    // ready.
	    if (!mImage.IsReady())
	    	mImage = null;
    }
    
    mCountdown = 1000 + 12;
  }
  
  public void Draw(SexyGraphics g)
  {
	// For the last 127 updates, the alpha is twice the remaining count, fading from 254 to 2.
	if (mCountdown < 128)
	{
		g.SetColorizeImages(true);
		g.SetColor(new SexyColor(0xFF, 0xFF, 0xFF, mCountdown * 2));
	}
	  
	// The shadow sits at the base point, 5 pixels left and 8 up from the tile position plus the
	// object offset.
	g.DrawImage(mApplet.mRes.mImages[Res.mBonusShadow],
      (int)(mTile.mPos.x+mXPos)-5, (int)(mTile.mPos.y+mYPos)-3 - 5);

	// The treat is drawn 17 pixels above its anchor, shifted by the bob offset over 30.
	g.DrawImage(mImage, (int)(mTile.mPos.x+mXPos+mXOffset),
      (int)(mTile.mPos.y+mYPos+mYOffset)-12 + (int)(mYAdjust / 30.0f) - 5);
	
	if (mCountdown < 128)
	{
		g.SetColorizeImages(false);	
	}
  }    
}
