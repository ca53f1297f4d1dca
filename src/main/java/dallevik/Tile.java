/*
 * Models one cell of the board. It holds a block type and a bitmask of track pieces, turns a car's
 * incoming direction into its outgoing one, lights the pieces a car is about to use, and animates
 * the cell dropping away and coming back with new contents. WarnIt, WarnItX or the parameterised
 * WarnIt arm a countdown and put the tile on the board's moving list. Update counts that down,
 * then calls CanSwitch and SwitchIt, drives the drop, calls CompleteSwitchit at the bottom and
 * hands the tile's objects back to the board once it lands. Lighting runs through Hilite,
 * UpdateHilite and DrawHilite, which share mLitFade, mLitTrackType and the board's hilite list and
 * counters.
 */
package dallevik;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;
import sexy.gui.SexyImage;

public class Tile {
    /**
     * Offset added to Res.mTileStart to pick the base image. CompleteSwitchit sets 1 to 3 for
     * normal tiles and 4 for a station, and Rotate refuses any value of 4 or more.
     */
    int mBlockType;
    /**
     * Bitmask of track pieces. Follow treats bit 1 as north/south, bit 2 as east/west and bit 4 as
     * a cross that passes every direction; bits 8, 16, 32 and 64 are the corner pieces. Each bit
     * selects one image in Draw.
     */
    int mTrackType;
    /**
     * Fade level for each track bit, with slot i belonging to bit 1<<i. Hilite sets a slot to 405,
     * and UpdateHilite lowers it by 15 per call and clamps it at 0. A cross lights slots 0 and 1
     * rather than slot 2.
     */
    int[] mLitFade;
    /**
     * Bits currently lit. UpdateHilite clears a bit once its fade slot drops below zero.
     */
    int mLitTrackType;
    int mCarWaiting;
    Vector mAttachedObjects;
    /**
     * Objects that move with the tile while it switches and are drawn by DrawSwitchObjects at the
     * same offset. SwitchIt fills this list from the board, and Decorate and CompleteSwitchit add
     * the new scenery.
     */
    Vector mSwitchingObjects;
    /**
     * Bonus objects that are also held in mSwitchingObjects. Update moves them into the board's
     * bonus list when the tile lands.
     */
    Vector mSwitchingBonusObjects;
    Board mBoard;
    DalleVikApp mApplet;
    TrainObject mCarWaitingObject;
    /**
     * Pixel centre of the tile. Every image is drawn centred on it, and CanSwitch turns it back
     * into grid indices.
     */
    Point mPos;
    /**
     * Frames left before a forced switch. It starts at 150 and restarts at 100 when a switch is
     * refused.
     */
    int mWarnCountdown;
    boolean mIsWarning;
    boolean mShowWarning;
    boolean mIsSwitching;
    /**
     * Downward pixel shift during a switch. Starting from 1, it is multiplied by 1.25 per frame
     * until it passes 150, then divided by 1.25 until it falls below 1.
     */
    float mSwitchOffset;
    /**
     * 0 while the tile drops and 1 while it rises.
     */
    int mSwitchMode;
    /**
     * 0 means a normal tile and 1 to 4 a station with a given orientation. Negative values,
     * produced by WarnItX, make CanSwitch pair the tile with one neighbour.
     */
    int mSwitchParameter;
    /**
     * Value of the board's mHiliteCounter taken when the tile was lit. CanSwitch compares it with
     * mBaseHiliteCounter.
     */
    int mHiliteTag;
    boolean mYieldSign;
    boolean mRedraw;
    boolean mStationSwitch;
    /**
     * When set, the next CanSwitch call returns true without checking for cars and clears the
     * flag.
     */
    boolean mAlwaysCanSwitch;

    /**
     * Runs once per frame. The switch animation is advanced first and the warning countdown
     * second, so a switch started by the countdown begins moving on the next frame.
     */
    public void Update()
    {		
        if (mIsSwitching)
        {
            mRedraw = true;
            if (mSwitchMode==0)
            {
                // Geometric growth: from 1 the offset passes 150 after 23 frames, since 1.25^23 is
                // about 169.
                mSwitchOffset *= 1.25f;
                mBoard.mBkgRedraw = true;
                if (mSwitchOffset>150)
                {
                    // The mode flips before CompleteSwitchit runs, so the new contents appear at
                    // the bottom of the drop and rise from there.
                    mSwitchMode = 1;
                    CompleteSwitchit();
                }				
            }
            else
            {
                // The rise mirrors the drop and takes about as many frames to get back under 1.
                mSwitchOffset /= 1.25f;
                mBoard.mBkgRedraw = true;
                if (mSwitchOffset<1)
                {
                    // Snapping to 0 puts the tile exactly back in place for Draw and
                    // DrawSwitchObjects.
                    mSwitchOffset = 0;
                    mBoard.mBkgRedraw = true;
                    mIsSwitching = false;

                    boolean switchDone = true;


                    // Removing from a Vector while enumerating it can skip the next element. The
                    // pass is therefore restarted after any move, until a full pass moves nothing.
                    while (switchDone==true)
                    {
                        switchDone = false;
                        Object object;

                        {
                            Enumeration enumeration = mSwitchingObjects.elements();
                            while (enumeration.hasMoreElements())
                            {
                                object = (Object) enumeration.nextElement();
                                if (object.mTile == this)
                                {									
                                    // Returned objects become ordinary board objects. Bonus
                                    // objects sit in both switching lists, so they go to mObjects
                                    // here and also to mBonusObjects in the next loop.
                                    mSwitchingObjects.removeElement(object);
                                    mBoard.mObjects.addElement(object);
                                    switchDone = true;
                                }
                            }								
                        }
                    }

                    switchDone = true;

                    while (switchDone==true)
                    {
                        switchDone = false;
                        Object object;

                        {
                            Enumeration enumeration = mSwitchingBonusObjects.elements();
                            while (enumeration.hasMoreElements())
                            {
                                object = (Object) enumeration.nextElement();
                                if (object.mTile == this)
                                {									
                                    mSwitchingBonusObjects.removeElement(object);
                                    mBoard.mBonusObjects.addElement(object);
                                    switchDone = true;
                                }
                            }								
                        }
                    }

                    // Undoes the addElement made by WarnIt or WarnItX, now that the tile has
                    // landed.
                    mBoard.mMovingTiles.removeElement(this);
                    mStationSwitch = false;

                    // Only station parameters 1 to 4 push an arrow triple {x, y, code}, placed 50
                    // pixels from the centre. For example, parameter 1 at (200,300) adds
                    // {200,250,1}. A parameter of 0 or less adds no arrow.
                    switch (mSwitchParameter)
                    {
                        case 1:
                        {
                            int[] arrow = new int[3];
                            arrow[0] = mPos.x;
                            arrow[1] = mPos.y-50;
                            arrow[2] = 1;
                            mBoard.mArrowList.addElement(arrow);
                        }
                        break;

                        case 2:
                        {
                            int[] arrow = new int[3];
                            arrow[0] = mPos.x;
                            arrow[1] = mPos.y+50;
                            arrow[2] = 3;
                            mBoard.mArrowList.addElement(arrow);
                        }
                        break;

                        case 3:
                        {
                            int[] arrow = new int[3];
                            arrow[0] = mPos.x-50;
                            arrow[1] = mPos.y;
                            arrow[2] = 0;
                            mBoard.mArrowList.addElement(arrow);
                        }
                        break;

                        case 4:
                        {
                            int[] arrow = new int[3];
                            arrow[0] = mPos.x+50;
                            arrow[1] = mPos.y;
                            arrow[2] = 2;
                            mBoard.mArrowList.addElement(arrow);
                        }
                        break;
                    }
                }
            }
        }

        // Cleared every frame, so the warning shows only during the frames that set it below.
        mShowWarning = false;
        if (mIsWarning)
        {
            mWarnCountdown--;
            // Starting from 150, the first decrement gives 149. Counts 149 to 125 leave remainders
            // 49 to 25 and stay hidden; counts 124 to 100 give 24 to 0 and are shown. The sound
            // plays at remainder 24, the first visible frame of each cycle (124, 74, 24).
            if (mWarnCountdown%50<25)
            {
                mShowWarning = true;
                if (mWarnCountdown%50==24)
                    mApplet.PlaySound(Res.mWarningSound);
            }
            // CanSwitch(1) may also switch a paired neighbour. If it refuses, the countdown
            // restarts at 100 and mIsWarning stays set, so the blinking continues and the switch
            // is retried later.
            if (mWarnCountdown<=0)
            {
                // Force switch
                if (CanSwitch(1))
                {
                    mIsWarning = false;
                    SwitchIt();				
                }
                else
                {
                    mWarnCountdown = 100;
                }
            }
        }		
    }

    /**
     * Draws the base block and then each set track bit, all centred on mPos. While switching,
     * everything is shifted down by mSwitchOffset, and the shift is undone at the end so later
     * drawing is not displaced.
     */
    public void Draw(SexyGraphics graphics) {
        if (mIsSwitching)
            graphics.Translate(0, (int)mSwitchOffset);

        SexyImage img = mApplet.mRes.mImages[Res.mTileStart+mBlockType];
        graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);

        // Draw the track pieces
        if ((mTrackType&1)!=0)
        {
            // Bit 1 uses image +1 and bit 2 uses image +0. Every other bit 1<<k uses image +k.
            img = mApplet.mRes.mImages[Res.mTrackStart+1];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&2)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&4)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart+2];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&8)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart+3];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&16)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart+4];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&32)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart+5];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if ((mTrackType&64)!=0)
        {
            img = mApplet.mRes.mImages[Res.mTrackStart+6];
            graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
        }

        if (mIsSwitching)
            graphics.Translate(0, -(int)mSwitchOffset);
    }

    /**
     * The board must already have mApplet set, because it is copied here. mHiliteTag keeps its
     * default of 0.
     */
    Tile(Board board)
    {
        mTrackType = 0;
        mLitTrackType = 0;
        mCarWaiting = 0;
        mCarWaitingObject = null;
        mPos = new Point();
        mAttachedObjects = new Vector();
        mSwitchingObjects = new Vector();
        mSwitchingBonusObjects = new Vector();
        mIsWarning = false;
        mShowWarning = false;
        mWarnCountdown = 0;
        mIsSwitching = false;
        mSwitchOffset = 0;
        mSwitchMode = 0;
        mSwitchParameter = 0;
        mYieldSign = true;
        mRedraw = false;
        mStationSwitch = false;
        mAlwaysCanSwitch = false;

        // One fade slot for each of the seven track bits, from 1 to 64.
        mLitFade = new int[7];
        for (int i=0; i<7; i++)
            mLitFade[i] = 0;
        mBlockType = 0;
        mBoard = board;
        mApplet = mBoard.mApplet;
    }	

    /**
     * dir is the direction a car will enter with. Hilite lights every piece that Follow would
     * accept for that direction. A switching tile has all its lighting cleared instead. A fade of
     * 405 stays fully opaque for 12 UpdateHilite calls (down to 225) and then fades out over 15
     * more.
     */
    void Hilite(Point dir)
    {
        boolean wantList = false;
        if (mIsSwitching)
        {
            mLitTrackType = 0;
            return;
        }

        // Cross track: light the straight piece along the direction of travel
        if ((mTrackType&4)!=0)
        {
            if (dir.y!=0)
            {
                mLitTrackType |= 1;
                mLitFade[0] = 405;
                wantList = true;
            }
            if (dir.x!=0)
            {
                mLitTrackType |= 2;
                mLitFade[1] = 405;
                wantList = true;
            }
        }

        // Exact equality, so only a lone straight piece is handled here. A straight bit combined
        // with corners waits for the fallback below.
        if (mTrackType==1)
        {
            if (dir.y!=0)
            {
                mLitTrackType |= 1;
                mLitFade[0] = 405;
                wantList = true;
            }
        }

        if (mTrackType==2)
        {
            if (dir.x!=0)
            {
                mLitTrackType |= 2;
                mLitFade[1] = 405;
                wantList = true;
            }
        }

        // Each corner is lit for the same two entry directions that Follow accepts for that bit.
        // For bit 8, these are moving east (x>0) or south (y>0).
        if ((mTrackType&8)!=0)
        {
            if (dir.x>0 || dir.y>0)
            {
                mLitTrackType |= 8;
                mLitFade[3] = 405;
                wantList = true;
            }
        }

        if ((mTrackType&16)!=0)
        {
            if (dir.x<0 || dir.y>0)
            {
                mLitTrackType |= 16;
                mLitFade[4] = 405;
                wantList = true;
            }
        }

        if ((mTrackType&32)!=0)
        {
            if (dir.x>0 || dir.y<0)
            {
                mLitTrackType |= 32;
                mLitFade[5] = 405;
                wantList = true;
            }
        }

        if ((mTrackType&64)!=0)
        {
            if (dir.x<0 || dir.y<0)
            {
                mLitTrackType |= 64;
                mLitFade[6] = 405;
                wantList = true;
            }
        }

        // Nothing lit yet: fall back to straight pieces of combined tracks
        if (!wantList)
        {
            if ((mTrackType&1)!=0 && dir.y!=0)
            {
                mLitTrackType |= 1;
                mLitFade[0] = 405;
                wantList = true;
            }

            if ((mTrackType&2)!=0 && dir.x!=0)
            {
                mLitTrackType |= 2;
                mLitFade[1] = 405;
                wantList = true;
            }
        }

        // The tile is added to mHiliteTiles only once. mHiliteTag is refreshed only if it is older
        // than mBaseHiliteCounter, and every lighting call advances mHiliteCounter by one.
        if (wantList)
        {
            if (!mBoard.mHiliteTiles.contains(this))
                mBoard.mHiliteTiles.addElement(this);
            if (mHiliteTag<mBoard.mBaseHiliteCounter)
            {
                mHiliteTag = mBoard.mHiliteCounter;
            }
            mBoard.mHiliteCounter++;
        }
    }

    /**
     * Arms the same 150-frame countdown as WarnIt, but keeps the parameter's magnitude and flips
     * its sign. A station with parameter 2 becomes -2, which CanSwitch pairs with the neighbour at
     * pos.y-1. mShowWarning is left for Update to set.
     */
    public void WarnItX()
    {
        mIsWarning = true;
        mWarnCountdown = 150;
        mBoard.mMovingTiles.addElement(this);

        mSwitchParameter = -mSwitchParameter;
        mYieldSign = true;
    }

    /**
     * Draws the lit image for each set bit whose fade is above 0. Above 225 the image is drawn
     * plainly; otherwise it is tinted white with alpha equal to the fade, from 1 to 225.
     * Colorizing is switched off after each draw so later images are not tinted.
     */
    public void DrawHilite(SexyGraphics graphics)
    {
        SexyImage img;

        if ((mTrackType&1)!=0 && mLitFade[0]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart+1];
            if (mLitFade[0]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[0]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }

        if ((mTrackType&2)!=0 && mLitFade[1]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart];
            if (mLitFade[1]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[1]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }

        // A cross has no lit image of its own. It shows the two straight lit images, taking their
        // fades from slots 0 and 1.
        if ((mTrackType&4)!=0)
        {
            if (mLitFade[0]>0)
            {
                img = mApplet.mRes.mImages[Res.mLitTrackStart+1];
                if (mLitFade[0]>225)
                {
                    graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                }
                else
                {
                    graphics.SetColorizeImages(true);
                    graphics.SetColor(new SexyColor(255,255,255,mLitFade[0]));
                    graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                    graphics.SetColorizeImages(false);
                }
            }

            if (mLitFade[1]>0)
            {
                img = mApplet.mRes.mImages[Res.mLitTrackStart]; 
                if (mLitFade[1]>225)
                {
                    graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                }
                else
                {
                    graphics.SetColorizeImages(true);
                    graphics.SetColor(new SexyColor(255,255,255,mLitFade[1]));
                    graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                    graphics.SetColorizeImages(false);
                }
            }
        }

        if ((mTrackType&8)!=0 && mLitFade[3]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart+3];
            if (mLitFade[3]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[3]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }

        if ((mTrackType&16)!=0 && mLitFade[4]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart+4];
            if (mLitFade[4]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[4]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }

        if ((mTrackType&32)!=0 && mLitFade[5]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart+5];
            if (mLitFade[5]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[5]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }

        if ((mTrackType&64)!=0 && mLitFade[6]>0)
        {
            img = mApplet.mRes.mImages[Res.mLitTrackStart+6];
            if (mLitFade[6]>225)
            {
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
            }
            else
            {
                graphics.SetColorizeImages(true);
                graphics.SetColor(new SexyColor(255,255,255,mLitFade[6]));
                graphics.DrawImage(img, mPos.x-img.mWidth/2, mPos.y-img.mHeight/2);
                graphics.SetColorizeImages(false);
            }
        }
    }

    /**
     * A fade of exactly 0 is kept for one more call, though nothing is drawn. The bit is cleared
     * on the call that would take the fade below zero.
     */
    public void UpdateHilite()
    {
        for (int i=0; i<7; i++)
        {
            mLitFade[i] -= 15;
            if (mLitFade[i]<0)
            {
                mLitFade[i] = 0;

                if (i==0 && (mLitTrackType&1)!=0)
                    mLitTrackType -= 1;
                if (i==1 && (mLitTrackType&2)!=0)
                    mLitTrackType -= 2;
                if (i==2 && (mLitTrackType&4)!=0)
                    mLitTrackType -= 4;
                if (i==3 && (mLitTrackType&8)!=0)
                    mLitTrackType -= 8;
                if (i==4 && (mLitTrackType&16)!=0)
                    mLitTrackType -= 16;
                if (i==5 && (mLitTrackType&32)!=0)
                    mLitTrackType -= 32;
                if (i==6 && (mLitTrackType&64)!=0)
                    mLitTrackType -= 64;
            }
        }

        // Once nothing is lit, the tile leaves the board's hilite list, and Hilite must add it
        // again.
        if (mLitTrackType==0)
            mBoard.mHiliteTiles.removeElement(this);
    }

    /**
     * Adds scenery for a freshly chosen track. One time in three, and always in the tutorial, no
     * scenery is added. Everything goes into mSwitchingObjects so it rises with the tile and
     * reaches the board in Update.
     */
    public void Decorate()
    {
        if (mBoard.mRand.Next()%3==0 || mBoard.mTutor)
        {
        }
        else
        {
            // Only a lone straight piece gets fences or shrub rows beside the track. Every other
            // value, including corners and the cross, gets a single shrub at a random diagonal
            // corner (±20, ±20).
            switch (mTrackType)
            {
                case 1:
                if (mBoard.mRand.Next()%2==0)
                {
                    Object fence = new Object(mBoard);
                    fence.mTile = this;
                    if (mBoard.mRand.Next()%2==0)
                        fence.MakeVFence(18, 0);
                    else
                        fence.MakeVFence(-18, 0);
                    mSwitchingObjects.addElement(fence);
                }
                else
                {
                    Object shrub = new Object(mBoard);
                    shrub.mTile = this;
                    // Six small shrubs in two columns at x = -20 and 20, each at y = -15, 15 and
                    // 0, leaving the north/south track clear.
                    shrub.MakeSmallShrub(-20, -15);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(-20, 15);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(-20, 0);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(20, -15);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(20, 15);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(20, 0);
                    mSwitchingObjects.addElement(shrub);
                }
                break;

                case 2:
                if (mBoard.mRand.Next()%2==0)
                {
                    Object fence = new Object(mBoard);
                    fence.mTile = this;
                    if (mBoard.mRand.Next()%2==0)
                        fence.MakeHFence(0, 18);
                    else
                        fence.MakeHFence(0, -18);
                    mSwitchingObjects.addElement(fence);
                }
                else
                {
                    Object shrub = new Object(mBoard);
                    shrub.mTile = this;
                    // The transpose of the north/south layout: two rows at y = -20 and 20, each at
                    // x = -15, 15 and 0.
                    shrub.MakeSmallShrub(-15, -20);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(15, -20);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(0, -20);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(-15, 20);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(15, 20);
                    mSwitchingObjects.addElement(shrub);

                    shrub = new Object(mBoard);
                    shrub.mTile = this;
                    shrub.MakeSmallShrub(0, 20);
                    mSwitchingObjects.addElement(shrub);
                }
                break;

                default:
                {
                    Object shrub = new Object(mBoard);
                    shrub.mTile = this;
                    int xOfs = 20;
                    if (mBoard.mRand.Next()%2==0)
                        xOfs = -20;
                    int yOfs = 20;
                    if (mBoard.mRand.Next()%2==0)
                        yOfs = -20;

                    if (mBoard.mRand.Next()%2==0)
                        shrub.MakeLargeShrub(xOfs, yOfs);
                    else
                        shrub.MakeSmallShrub(xOfs, yOfs);

                    mSwitchingObjects.addElement(shrub);
                }
            }
        }

        // Reached only from the normal-tile branch of CompleteSwitchit. A bonus is added only when
        // the parameter is 0, so tiles from WarnItX get none. It goes into both lists so it is
        // drawn during the rise and registered as a bonus on landing.
        if (mSwitchParameter==0)
        {
            BonusObject bonus = new BonusObject(mBoard);
            bonus.mTile = this;
            mSwitchingObjects.addElement(bonus);
            mSwitchingBonusObjects.addElement(bonus);
        }
    }


    /**
     * Arms a 150-frame countdown and joins the board's moving tiles, where Update removes the tile
     * after landing. Resetting the parameter to 0 makes the next contents a normal tile.
     */
    public void WarnIt()
    {
        mIsWarning = true;
        mShowWarning = true;
        mWarnCountdown = 150;
        mBoard.mMovingTiles.addElement(this);

        mSwitchParameter = 0;
        mYieldSign = true;
    }

    public void WarnIt(int switchParameter)
    {
        WarnIt();

        // Must come after WarnIt, which zeroes the parameter. A value from 1 to 4 makes
        // CompleteSwitchit build a station.
        this.mSwitchParameter = switchParameter;
    }	

    /**
     * Starts the drop. The offset must start at 1, because Update only multiplies it and a 0 would
     * never grow.
     */
    public void SwitchIt()
    {
        mSwitchOffset = 1;
        mSwitchMode = 0;			
        if (mBlockType==4)	// STATION
            mStationSwitch = true;

        // Every board object on this tile is moved into mSwitchingObjects so it falls with the
        // tile. The pass restarts after any removal for the same Vector reason as in Update.
        boolean switchDone = true;

        while (switchDone==true)
        {
            switchDone = false;
            Object object;

            {
                Enumeration enumeration = mBoard.mObjects.elements();
                while (enumeration.hasMoreElements())
                {
                    object = (Object) enumeration.nextElement();
                    if (object.mTile == this)
                    {
                        switchDone = true;
                        mBoard.mObjects.removeElement(object);
                        mSwitchingObjects.addElement(object);
                    }
                }								
            }
        }

        // Once set, Follow returns (0,0) and Hilite clears the lighting until the tile lands.
        mIsSwitching = true;
        mApplet.PlaySound(Res.mTileFall);
    }	

    /**
     * Uses the same vertical shift as Draw, so the objects stay on the moving tile.
     */
    public void DrawSwitchObjects(SexyGraphics graphics)
    {
        graphics.Translate(0, (int)mSwitchOffset);

        Enumeration enumeration = mSwitchingObjects.elements();
        while (enumeration.hasMoreElements())
        {
            Object switchObject = (Object) enumeration.nextElement();
            switchObject.Draw(graphics);
        }					
        graphics.Translate(0, -(int)mSwitchOffset);
    }


    /**
     * Returns the direction a car leaves with, given the direction it entered with, or (0,0) when
     * no piece accepts it; a switching tile always gives (0,0). The returned point is a new
     * instance, never the input. For example, with bit 8 an input of (0,1) gives (-1,0) and (1,0)
     * gives (0,-1).
     */
    public Point Follow(Point input)
    {
        if (mIsSwitching)
            return new Point(0,0);

        if ((mTrackType&4)!=0)
            return new Point(input);
        else if (mTrackType==1)	// North / South
        {
            if (input.x!=0)
                return new Point(0,0);
            return new Point(input);
        }
        else if (mTrackType==2)	// East / West
        {
            if (input.y!=0)
                return new Point(0,0);
            return new Point(input);
        }
        // Corner pieces are tested before straight pieces
        else if ((mTrackType&8)!=0)
        {
            // An input that matches neither branch falls through to the next corner and then to
            // the straight bits.
            if (input.y>0)
                return new Point(-1,0);
            else if (input.x>0)
                return new Point(0,-1);
        }
        if ((mTrackType&16)!=0)
        {
            if (input.y>0)
                return new Point(1,0);
            else if (input.x<0)
                return new Point(0,-1);
        }
        if ((mTrackType&32)!=0)
        {
            if (input.y<0)
                return new Point(-1,0);
            else if (input.x>0)
                return new Point(0,1);
        }
        if ((mTrackType&64)!=0)
        {
            if (input.y<0)
                return new Point(1,0);
            else if (input.x<0)
                return new Point(0,1);
        }
        // Only combined tiles get here, because a lone 1 or 2 returned above.
        if ((mTrackType&1)!=0)
        {
            if (input.x != 0)
                return new Point(0,0);
            return new Point(input);
        }
        else if ((mTrackType&2)!=0)	
        {
            if (input.y != 0)
                return new Point(0,0);
            return new Point(input);
        }

        return new Point(0,0);
    }

    /**
     * Turns the tile a quarter turn: bits 1 and 2 swap, the corners cycle 32→8→16→64→32, and the
     * cross is unchanged. Stations never rotate, and a tile with any car on it stays as it is.
     * mRedraw is set before the car check.
     */
    void Rotate()
    {
        if (mBlockType>=4)
            return;

        mRedraw = true;

        // Scan cars.  If we are sitting on top of one, abort!
        Enumeration enumeration = mBoard.mCars.elements();
        while (enumeration.hasMoreElements())
        {
            TrainObject car;

            car = (TrainObject) enumeration.nextElement();
            if (car.mTile==this)
                return;
        }


        // Rotate the track bits a quarter turn
        int newTrackType = 0;
        if ((mTrackType&4)!=0)	// CROSS
            newTrackType |= 4;
        if ((mTrackType&2)!=0)
            newTrackType |= 1;
        if ((mTrackType&1)!=0)
            newTrackType |= 2;
        if ((mTrackType&32)!=0)
            newTrackType |= 8;
        if ((mTrackType&8)!=0)
            newTrackType |= 16;
        if ((mTrackType&16)!=0)
            newTrackType |= 64;
        if ((mTrackType&64)!=0)
            newTrackType |= 32;

        mTrackType = newTrackType; 
        mBoard.mFirstMove = true;


        // Rotate attached objects that turn with the tile
        enumeration = mBoard.mObjects.elements();
        while (enumeration.hasMoreElements())
        {
            Object obj = (Object) enumeration.nextElement();
            if (obj.mTile==this && obj.mRotate)
            {
                obj.mAngle+=90;
                if (obj.mAngle>=360)
                    obj.mAngle -= 360;
                float x, y;
                x = obj.mXPos;
                y = obj.mYPos;
                switch (obj.mAngle)
                {
                    case 0:
                    x = -obj.mYPos;
                    y = obj.mXPos;
                    break;

                    case 90:					
                    x = -obj.mYPos;
                    y = obj.mXPos;
                    break;

                    case 180:
                    y = obj.mXPos;
                    x = -obj.mYPos;
                    break;

                    case 270:					
                    x = -obj.mYPos;
                    y = obj.mXPos;
                    break;
                }
                obj.mXPos = x;
                obj.mYPos = y;
                obj.Rotate();
            }
        }
    }

    /**
     * Picks the tile's new contents at the bottom of the drop. The objects collected by SwitchIt
     * are dropped from the switching list first.
     */
    public void CompleteSwitchit()
    {
        mStationSwitch = false;
        if (mSwitchParameter<=0)	// Normal tile
        {
            mSwitchingObjects.removeAllElements();
            // Normal block types come out as 1, 2 or 3.
            mBlockType = mBoard.mRand.Next()%3+1;
            // In the tutorial, only parameters -3 and -4 change the track, to 8 or 16. Any other
            // parameter keeps the old track, and the corner pick below is skipped.
            if (mBoard.mTutor)
            {
                if (mSwitchParameter==-3)
                    mTrackType = 8;
                else if (mSwitchParameter==-4)
                    mTrackType = 16;
            }
            // Otherwise random chance of setting initial tracks
            else if ((mTrackType&7)==0 && mBoard.mRand.Next()%3!=0)
            {				
                // Reached only when no straight or cross bit was set and Next()%3 is non-zero.
                // Weights are 3/7 north/south, 3/7 east/west and 1/7 cross. Every other case takes
                // the corner pick, which replaces all bits with one corner, or with a double curve
                // (48 or 72) for picks 4 and 5.
                switch (mBoard.mRand.Next()%7)
                {
                    case 0:
                    case 1:
                    case 2:
                    mTrackType = 1;
                    break;

                    case 3:
                    case 4:
                    case 5:
                    mTrackType = 2;
                    break;

                    case 6:
                    mTrackType = 4;
                    break;
                }					
            }
            else
            {
                // Pick a corner piece
                switch (mBoard.mRand.Next()%6)
                {
                    case 0:
                    mTrackType = 32;
                    break;
                    case 1:
                    mTrackType = 64;
                    break;
                    case 2:
                    mTrackType = 8;
                    break;
                    case 3:
                    mTrackType = 16;
                    break;
                    case 4:
                    mTrackType = 16;
                    mTrackType |= 32;
                    break;
                    case 5:
                    mTrackType = 64;
                    mTrackType |= 8;
                    break;
                }
            }

            // Runs after the track is chosen, because the scenery layout depends on mTrackType.
            Decorate();
        }
        // Station tile
        else
        {
            // Station branch for positive parameters. The block becomes 4, a caption is set with
            // fade 512 (256<<1), and mStationSwitch marks the tile.
            mSwitchingObjects.removeAllElements();
            mBlockType = 4;
            mBoard.mCaption = "STEER THE TRAIN THROUGH THE STATION!";
            mBoard.mCaptionFade = 256<<1;
            mStationSwitch = true;

            switch (mSwitchParameter)
            {
                case 1:
                case 2:
                // North / South
                mTrackType = 1;
                // Only parameter 2 adds station scenery, a back and a front, both at offset
                // (0,-25). Parameter 1 gets the plain track.
                if (mSwitchParameter==2)
                {
                    Object back = new Object(mBoard);
                    back.mTile = this;
                    back.MakeVStationBack(0, -25);
                    mSwitchingObjects.addElement(back);

                    Object front = new Object(mBoard);
                    front.mTile = this;
                    front.MakeVStationFront(0, -25);
                    mSwitchingObjects.addElement(front);
                }
                break;

                case 3:
                case 4:
                // East / West
                mTrackType = 2;
                // Only parameter 4 adds station scenery, with the back at (-25,-18) and the front
                // at (-25,18).
                if (mSwitchParameter==4)
                {
                    Object back = new Object(mBoard);
                    back.mTile = this;
                    back.MakeHStationBack(-25, -18);
                    mSwitchingObjects.addElement(back);

                    Object front = new Object(mBoard);
                    front.mTile = this;
                    front.MakeHStationFront(-25, 18);
                    mSwitchingObjects.addElement(front);
                }
                break;
            }
        }
    }

    /**
     * Decides whether this tile may switch now. Update passes 1; a neighbour check passes 0, which
     * stops the chain after one step. For a station with a negative parameter, a yes also switches
     * the paired neighbour at once, and a blocked neighbour blocks this tile too.
     */
    public boolean CanSwitch(int somethingSwitched)
    {
        if (mAlwaysCanSwitch)
        {
            // One-shot override
            mAlwaysCanSwitch = false;
            return true;
        }


        // Outside the tutorial, a lit tile also counts as blocked when its tag is below
        // mBaseHiliteCounter+5. With a base of 20, tag 24 blocks and tag 25 does not.
        boolean carOnTile = false;
        // Does this tile have a car on it?
        Enumeration enumeration = mBoard.mCars.elements();
        while (enumeration.hasMoreElements())
        {
            TrainObject car;

            car = (TrainObject) enumeration.nextElement();
            if (car.mTile==this)
                carOnTile = true;
        }

        // Does this tile have a path lit recently?  Don't disrupt it
        if ((!mBoard.mTutor && mLitTrackType!=0) && (mHiliteTag<mBoard.mBaseHiliteCounter+5))
            carOnTile = true;



        // Pairing applies only to blocks of 4 or more with a negative parameter, and only on the
        // Update call. The neighbour is chosen by the parameter: -1 gives y+1, -2 gives y-1, -3
        // gives x+1 and -4 gives x-1.
        if (mBlockType>=4 && mSwitchParameter<0 && somethingSwitched==1 && carOnTile==false)
        {
            switch (mSwitchParameter)
            {
                case -1:
                // Scan tile next to this
                Point pos = mBoard.TileAtPosition(mPos.x, mPos.y);
                if (mBoard.mGrid[pos.x][pos.y+1].CanSwitch(0)==false)
                    carOnTile = true;				
                else
                {				
                    // The neighbour's warning is cleared so its own countdown does not switch it a
                    // second time.
                    mBoard.mGrid[pos.x][pos.y+1].mIsWarning = false;
                    mBoard.mGrid[pos.x][pos.y+1].SwitchIt();
                }
                break;

                case -2:
                // Scan tile next to this
                pos = mBoard.TileAtPosition(mPos.x, mPos.y);
                if (mBoard.mGrid[pos.x][pos.y-1].CanSwitch(0)==false)
                    carOnTile = true;				
                else
                {				
                    mBoard.mGrid[pos.x][pos.y-1].mIsWarning = false;
                    mBoard.mGrid[pos.x][pos.y-1].SwitchIt();
                }
                break;

                case -3:
                // Scan tile next to this
                pos = mBoard.TileAtPosition(mPos.x, mPos.y);
                if (mBoard.mGrid[pos.x+1][pos.y].CanSwitch(0)==false)
                    carOnTile = true;				
                else
                {				
                    mBoard.mGrid[pos.x+1][pos.y].mIsWarning = false;
                    mBoard.mGrid[pos.x+1][pos.y].SwitchIt();
                }
                break;

                case -4:
                // Scan tile next to this
                pos = mBoard.TileAtPosition(mPos.x, mPos.y);
                if (mBoard.mGrid[pos.x-1][pos.y].CanSwitch(0)==false)
                    carOnTile = true;				
                else
                {				
                    mBoard.mGrid[pos.x-1][pos.y].mIsWarning = false;
                    mBoard.mGrid[pos.x-1][pos.y].SwitchIt();
                }			
                break;
            }
        }

        return !carOnTile;
    }
}
