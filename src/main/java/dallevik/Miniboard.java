/*
 * A small self-running board that demonstrates play: it lays a fixed 5x4 track, runs the engine
 * and cars, and steers an on-screen cursor that presses tiles to change their track. MakeClearPath
 * plans the track changes and queues them in mChangeList as {x, y, trackType}. Update works
 * through that queue one entry per press-and-release cycle, and Draw renders the cursor. When
 * AddCar adds a caboose it sets mCallStation, and Update then queues one more fixed change once
 * the last car reaches tile (0,1).
 */
package dallevik;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import sexy.gui.SexyColor;
import sexy.gui.SexyGraphics;

public class Miniboard extends Board
{
  /**
   * Pixel position of the cursor, which Update moves toward the tile at the head of mChangeList.
   */
  Point mCursorPos;
  Tile mWantCursorTile;
  /**
   * Queue of int[3] entries {grid x, grid y, new track type}; only the head entry is worked on.
   */
  Vector mChangeList;
  /**
   * True while the head tile is pressed 2 px down; Draw also uses it to choose how the cursor is
   * drawn.
   */
  boolean mDown;
  /**
   * Frame countdown that sets the pause before a press and how long the tile stays down.
   */
  int mDownCount;
  /**
   * Set by AddCar when a caboose is added and cleared by Update after it queues the final change.
   */
  boolean mCallStation;
  public void Switcheroo()
  {
    mGrid[1][1].WarnIt();
  }
  /**
   * Places a caboose waiting on tile (3,2), makes it the spinning car and attaches it with its
   * arrival effects.
   */
  public void Caboose()
  {
    int x,y;
    TrainObject carObj;

    x=3; y=2;
    carObj=new TrainObject(this);
    mObjects.addElement(carObj);
    carObj.MakeCaboose();
    mGrid[x][y].mCarWaiting=mNextCarType;
    mGrid[x][y].mCarWaitingObject=carObj;
    carObj.mTile=mGrid[x][y];
    mSpinCar=carObj;
    AttachCarToTile(carObj);
  }
  public void Update()
  {
    int i;
    TrainObject aCar;
    Animator a;
    BonusObject b;
    Tile aTile;

    MarkDirty();
    // With mSpeed forced to 11, each car gets 11 movement steps per frame.
    mSpeed=11;
    for (i=0; i<(int)mSpeed; i++)
    {
      for(Enumeration e1=mCars.elements();e1.hasMoreElements();)
      {
        aCar=(TrainObject)e1.nextElement();
        aCar.Update();
      }
    }
    // Drops by 11/7 ≈ 1.57 per frame; with the +35 refill below, a smoke puff comes about every 22
    // to 23 frames.
    mEngine.mSmokeCountdown-=mSpeed/7.0f;
    if(mSpinCar!=null)
    {
      // Angle runs from 0 up to 24 and wraps, so at 0.2 per frame one full turn takes 120 frames.
      mSpinCar.mMoveAngle+=0.2;
      if(mSpinCar.mMoveAngle>=24) mSpinCar.mMoveAngle-=24;
    }
    for(Enumeration e1=mMovingTiles.elements();e1.hasMoreElements();)
    {
      aTile=(Tile)e1.nextElement();
      aTile.Update();
    }
    for(Enumeration e1=mBonusObjects.elements();e1.hasMoreElements();)
    {
      b=(BonusObject)e1.nextElement();
      b.Update();
    }
    if(mArrowList.size()>0)
    {
      // Counting down from 25 to below zero takes 26 frames, so the exit arrows toggle every 26
      // frames.
      if(--mExitArrowCountdown<0)
      {
        mExitArrowCountdown=25;
        mExitArrowFlash=!mExitArrowFlash;
      }
    }
    if(mEngine.mCrashed)
    {
      mEngine.mCrashTimer++;
      if(mEngine.mCrashTimer>125) mGameOver=true;
      // Same scheme as the arrows: the crash flicker toggles every 11 frames.
      if(--mEngine.mCrashCount<0)
      {
        mEngine.mCrashCount=10;
        mEngine.mCrashFlicker=!mEngine.mCrashFlicker;
      }
    }
    if(mEngine.mSmokeCountdown<=0&&!mEngine.mCrashed)
    {
      // Adding rather than assigning keeps the fractional overshoot, so the puff rate stays even.
      mEngine.mSmokeCountdown+=35;
      // Smoke starts at the engine's place on its tile, shifted by fixed offsets and by the
      // per-angle mSmokePoint entry for the truncated move angle.
      Point loc=new Point((int)mEngine.mXPos+mEngine.mTile.mPos.x-34+mSmokePoint[(int)mEngine.mMoveAngle].x,(int)mEngine.mYPos+mEngine.mTile.mPos.y-36-13-3+mSmokePoint[(int)mEngine.mMoveAngle].y);
      new Animator(this,loc,Animator.mSmoke);
      mEngine.mSmokeCount++;
      if(mEngine.mSmokeCount==4) mApplet.PlaySound(Res.mWhistle);
    }
    for(Enumeration e1=mAnimators.elements();e1.hasMoreElements();)
    {
      a=(Animator)e1.nextElement();
      a.Update();
    }
    for(Enumeration e1=mHiliteTiles.elements();e1.hasMoreElements();)
    {
      aTile=(Tile)e1.nextElement();
      aTile.UpdateHilite();
    }

    // Annoying cursor stuff

    if(!mEngine.mCrashed)
    {
      // The engine's path is retraced every 9 frames instead of every frame.
      if(--mTraceCountdown<=0)
      {
        mEngine.TracePath();
        mTraceCountdown=9;
      }
      if(mChangeList.size()==0)
      {
        // With nothing queued and a short highlighted path, new changes are planned that reach at
        // least 6 tiles (5 + 1).
        if(mHiliteTiles.size()<3) MakeClearPath(5);
      }
      else
      {
        int[] info=((int[])mChangeList.elementAt(0));
        Tile changeTile=mGrid[info[0]][info[1]];

        // Cycle on arrival: when the count reaches zero the tile drops 2 px with a click; 8 frames
        // later the new track type is set, the tile rises and the entry leaves the queue.
        if(mCursorPos.x==changeTile.mPos.x&&mCursorPos.y==changeTile.mPos.y)
        {
          mDownCount--;
          if(!mDown&&mDownCount<=0)
          {
            mApplet.PlaySound(Res.mClickSound);
            changeTile.mPos.y+=2;
            changeTile.mRedraw=true;
            mDown=true;
            mDownCount=8;
            mBkgRedraw=true;
          }
          else if(mDownCount<=0)
          {
            changeTile.mTrackType=info[2];
            changeTile.mPos.y-=2;
            changeTile.mRedraw=true;
            mApplet.PlaySound(Res.mSlideSound);
            mDown=false;
            mChangeList.removeElementAt(0);
            mBkgRedraw=true;
          }
        }
        else
        {
          // Two passes let the cursor move up to 2 px per axis per frame. Example: from (50,50) to
          // tile (1,1) at (75,81), x takes 13 frames and y 16.
          i=0;
          do
          {
            if(mCursorPos.x>changeTile.mPos.x) mCursorPos.x--;
            if(mCursorPos.x<changeTile.mPos.x) mCursorPos.x++;
            if(mCursorPos.y>changeTile.mPos.y) mCursorPos.y--;
            if(mCursorPos.y<changeTile.mPos.y) mCursorPos.y++;
          } while(++i<2);
        }
      }
    }
    // Fires once after a caboose is added, when the last car reaches tile (0,1): it warns two
    // tiles and queues tile (2,1) to become type 8.
    if(mCallStation&&mLastCar.mTile==mGrid[0][1])
    {
      mGrid[1][2].WarnIt(3);
      mGrid[2][2].WarnIt(4);
      int[] arr=new int[3];
      arr[0]=2;
      arr[1]=1;
      arr[2]=8;
      mChangeList.addElement(arr);
      mEngine.TracePath();
      mBkgRedraw=true;
      mCallStation=false;
    }
  }
  public void Draw(SexyGraphics g)
  {
    super.Draw(g);
    // A pressed cursor is drawn once, 4 px lower; otherwise a black-tinted copy goes 4 px lower
    // and the plain image is drawn on top at the cursor position.
    if(mDown)
    {
      g.DrawImage(mApplet.mRes.mImages[Res.mCursor],mCursorPos.x,mCursorPos.y+4);
    } else {
      g.SetColorizeImages(true);
      g.SetColor(new SexyColor(0,0,0,255));
      g.DrawImage(mApplet.mRes.mImages[Res.mCursor],mCursorPos.x,mCursorPos.y+4);
      g.SetColorizeImages(false);
      g.DrawImage(mApplet.mRes.mImages[Res.mCursor],mCursorPos.x,mCursorPos.y);
    }
  }
  public Miniboard(DalleVikApp theApplet)
  {
    super(theApplet);
    mCursorPos=new Point(50,50);
    mWantCursorTile=null;
    mChangeList=new Vector();
    mDown=false;
    mDownCount=0;
    mCallStation=false;
    mFirstMove=true;
    // Marks this board as a tutor board that is on its first move.
    mTutor=true;
  }
  /**
   * Same as Caboose, but with a smores car waiting on tile (2,1).
   */
  public void SampleCar2()
  {
    int x,y;
    TrainObject carObj;

    x=2; y=1;
    carObj=new TrainObject(this);
    mObjects.addElement(carObj);
    carObj.MakeSmoresCar();
    mGrid[x][y].mCarWaiting=mNextCarType;
    mGrid[x][y].mCarWaitingObject=carObj;
    carObj.mTile=mGrid[x][y];
    mSpinCar=carObj;
    AttachCarToTile(carObj);
  }
  /**
   * Same as Caboose, but with a peppermint car waiting on tile (0,2).
   */
  public void SampleCar()
  {
    int x,y;
    TrainObject carObj;

    x=0; y=2;
    carObj=new TrainObject(this);
    mObjects.addElement(carObj);
    carObj.MakePeppermintCar();
    mGrid[x][y].mCarWaiting=mNextCarType;
    mGrid[x][y].mCarWaitingObject=carObj;
    carObj.mTile=mGrid[x][y];
    mSpinCar=carObj;
    AttachCarToTile(carObj);
  }
  public void SetupLevel()
  {
    int i,j;
    Tile tile;

    mEngine=null;
    mMovingTiles.removeAllElements();
    mHiliteTiles.removeAllElements();
    mAnimators.removeAllElements();
    mCars.removeAllElements();
    mObjects.removeAllElements();

    // The grids are 7x7, but only columns 0-4 and rows 0-3 are filled. Tile (x,y) sits at
    // (x*50+25, y*50+31), so tile (3,2) is at (175,131).
    mGrid=new Tile[7][7];
    mMovingGrid=new Tile[7][7];
    mStopTrain=false;
    i=1;
    if(mRand.Next()%2==0) i=0;
    for(int x=0;x<5;x++)
    {
      i=(i!=0)?0:1;
      for(int y=0;y<4;y++)
      {
        tile=new Tile(this);
        tile.mPos.x=x*50+25; tile.mPos.y=y*50+25+6;
        tile.mBlockType=(mRand.Next()%3)+1;
        mGrid[x][y]=tile;
        mGrid[x][y].mTrackType=0;
      }
    }
    // Fixed layout for columns 0-3 and rows 0-2; every other tile has track type 0.
    mGrid[0][0].mTrackType=64;
    mGrid[0][1].mTrackType=1;
    mGrid[0][2].mTrackType=16;
    mGrid[1][0].mTrackType=32;
    mGrid[1][1].mTrackType=16;
    mGrid[1][2].mTrackType=8;
    mGrid[2][0].mTrackType=64;
    mGrid[2][1].mTrackType=64;
    mGrid[2][2].mTrackType=16;
    mGrid[3][0].mTrackType=32;
    mGrid[3][1].mTrackType=1;
    mGrid[3][2].mTrackType=8;
    mEngine=new TrainObject(this);
    mEngine.MakeEngine();
    mEngine.mGoSpeed=0.06f;
    // The engine starts on tile (0,0) at angle 12. The single Update places it before it joins
    // mCars and becomes the last car.
    mEngine.mXPos=0; mEngine.mYPos=24; mEngine.mMoveAngle=12;
    mEngine.AttachToTile(mGrid[0][0],new Point(0,-1));
    mEngine.Update();
    mCars.addElement(mEngine);
    mObjects.addElement(mEngine);
    mLastCar=mEngine;
    mApplet.mSidebar.mWantThrottle=0;
  }
  // Rotates tiles until the traced path is long enough, queues the changed
  // middle-row tiles for the cursor, then restores the original track types.
  public void MakeClearPath(int aLength)
  {
    // Only the 5x4 area used by SetupLevel is saved and compared.
    int[][] saved=new int[7][7];
    int tries;

    for(int x=0;x<5;x++)
    {
      for(int y=0;y<4;y++)
        saved[x][y]=mGrid[x][y].mTrackType;
    }
    tries=0;
    while(mHiliteTiles.size()<aLength+1)
    {
      mEngine.TracePath();
      // Stops when the path is long enough or the trace reports no crash tile. Otherwise it
      // rotates the crash tile, after 50 tries also the tile before it, and after 60 tries every
      // highlighted tile except the engine's, then starts counting tries again.
      if(mHiliteTiles.size()>=aLength+1||mCrashTile==null) break;
      mCrashTile.Rotate();
      if(++tries>50)
      {
        if(mPreCrashTile!=null) mPreCrashTile.Rotate();
        if(tries>60)
        {
          for(Enumeration e1=mHiliteTiles.elements();e1.hasMoreElements();)
          {
            Tile aTile=(Tile)e1.nextElement();
            if(mEngine.mTile!=aTile) aTile.Rotate();
          }
          tries=0;
        }
      }
    }
    mBkgRedraw=true;
    mChangeList.removeAllElements();
    for(int x=0;x<5;x++)
    {
      for(int y=0;y<4;y++)
      {
        if(saved[x][y]!=mGrid[x][y].mTrackType)
        {
          // Only changes to tiles (1,1) and (2,1) are queued. Every changed tile, queued or not,
          // gets its saved type back, so the queued changes take effect only when the cursor
          // applies them.
          if(y==1&&x>0&&x<3)
          {
            int[] arr=new int[3];
            arr[0]=x;
            arr[1]=y;
            arr[2]=mGrid[x][y].mTrackType;
            mChangeList.addElement(arr);
          }
          mGrid[x][y].mTrackType=saved[x][y];
        }
      }
    }
    // Highlights are rebuilt from the restored layout.
    mHiliteTiles.removeAllElements();
    mEngine.TracePath();
  }
  public void SetupCar()
  {
  }
  public void AttachCarToTile(TrainObject carObj)
  {
    int trackType;
    // The bit tests run in order 0x40, 0x10, 0x20, 8, so when several bits are set the last match
    // wins. Example: type 16 gives angle 9 at (-10,10).
    carObj.mTile.mBlockType=0;
    trackType=carObj.mTile.mTrackType;
    if((trackType&0x40)!=0) { carObj.mMoveAngle=3; carObj.mXPos=-10; carObj.mYPos=-10; }
    if((trackType&0x10)!=0) { carObj.mMoveAngle=9; carObj.mXPos=-10; carObj.mYPos=10; }
    if((trackType&0x20)!=0) { carObj.mMoveAngle=15; carObj.mXPos=10; carObj.mYPos=-10; }
    if((trackType&8)!=0) { carObj.mMoveAngle=21; carObj.mXPos=10; carObj.mYPos=10; }
    // Eight star animators at 45-degree steps ring the tile.
    new Animator(this,carObj.mTile,0,Animator.mStar);
    new Animator(this,carObj.mTile,45,Animator.mStar);
    new Animator(this,carObj.mTile,90,Animator.mStar);
    new Animator(this,carObj.mTile,135,Animator.mStar);
    new Animator(this,carObj.mTile,180,Animator.mStar);
    new Animator(this,carObj.mTile,225,Animator.mStar);
    new Animator(this,carObj.mTile,270,Animator.mStar);
    new Animator(this,carObj.mTile,315,Animator.mStar);
    mApplet.PlaySound(Res.mXing);
    mBkgRedraw=true;
  }
  public void AddCar(TrainObject carObj,TrainObject newCarObj)
  {
    super.AddCar(carObj,newCarObj);
    if(newCarObj.mCaboose) mCallStation=true;
  }
  /**
   * Left empty, so mouse clicks on this board do nothing.
   */
  public void MouseDown(int mouseX,int mouseY,int clicks)
  {
  }
}
