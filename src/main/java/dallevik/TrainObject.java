/*
 * Models one car of a train (the engine, a cargo car or the caboose) that moves over a 7x7 grid of
 * track tiles held by the board. Each tick, Update moves the car either in a straight line or
 * along a quarter-circle arc around a pivot. When the car passes a tile edge, Update looks up the
 * neighbouring grid cell and calls AttachToTile. AttachToTile chooses the next straight or curved
 * motion from the tile's track-type bits and the entry direction, and calls Crash when no piece
 * fits. The engine sets the speed and the other cars copy it, while board state such as mCars,
 * mLastCar, mEngineInStation and mLooped ties the cars and TracePath together.
 */
package dallevik;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import sexy.gui.SexyGraphics;
import sexy.gui.SexyImage;

public class TrainObject extends Object {

	/**
	 * Unit direction of travel with which the car entered mTile; AttachToTile treats (0,0) as a
	 * placement that picks a random direction.
	 */
	Point mTileEntry;

	/**
	 * Tile and entry the car had before its latest attach; TracePath uses mPreviousTile to detect
	 * that the path ahead closes back onto this car.
	 */
	Tile mPreviousTile=null;
	Point mPreviousTileEntry=new Point(0,0);



	/**
	 * Last position and tile reached while not crashed; a crashed engine is pinned back here each
	 * tick.
	 */
	Point mSafePos=null;
	Tile mSafeTile=null;

	float mGoSpeed=0.06f;
	/**
	 * This initializer runs before the constructor body, so mSpeed starts at 0.06 even though the
	 * constructor then replaces mGoSpeed.
	 */
	float mSpeed=mGoSpeed;

	/**
	 * On a curve these hold the exit direction, which Update uses as the grid offset when the arc
	 * finishes.
	 */
	float mXDir,mYDir;

	float mPivotXPos,mPivotYPos;
	/**
	 * Arc motion: the position is the pivot plus a 25-pixel radius at mPivotAngle degrees, and the
	 * angle moves in steps of mPivotAngleDir (+1 or -1) until it passes mPivotAngleFinish.
	 */
	float mPivotAngle,mPivotAngleDir,mPivotAngleFinish;

	/**
	 * Sprite frame index from 0 to 23, with each frame covering 15 degrees of heading.
	 */
	float mMoveAngle;
	/**
	 * Number of Update calls still to skip before the heading is recomputed after an attach.
	 */
	int mAngleFudge=0;

	float mSmokeCountdown=20;
	
	boolean mEngine = false;

	boolean mCaboose=false;

	boolean mEngineStop=false;

	int mSmokeCount=0;

	/**
	 * True for straight-line motion, false for arc motion around the pivot.
	 */
	boolean mStraightAttach=false;

	boolean mCrashed=false;
	boolean mCrashFlicker=false;
	int mCrashCount=0;
	int mCrashTimer=0;

	SexyImage mImageSheet;

	/**
	 * Set to 10 on each attach and decremented every Update; the car may move to another tile only
	 * once this value drops below zero.
	 */
	int mTransferHold=0;

	int mHiliteCountdown=0;

	/**
	 * Each Make*Car method selects the sprite sheet and the draw offset, then sets the board
	 * caption.
	 */
	public void MakeAnimalCrackerCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mAnimalCrackerCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("ANIMAL CRACKERS");
	}

	public void MakeBonBonCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mBonBonCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("BON-BON CAR");
	}

	public void MakePeanutButterCupCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mPeanutButterCupCar;
		mXOffset=-35;
		mYOffset=-53;
		MakeCaption("PEANUT BUTTER CUPS");
	}

	public void MakePowderedDonutCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mPowderedDonutCar;
		mXOffset=-35;
		mYOffset=-53;
		MakeCaption("DONUTS");
	}

	public void MakeMilkCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mMilkTankerCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("MILK TANKER");
	}

	public void MakeCupcakeCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mCupcakeCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("CUPCAKE CAR");
	}

	public void MakeChocolateChipCookieCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mChocolateChipCookieCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("COOKIE CAR");
	}

	public void MakeChocolateDonutCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mChocolateDonutCar;
		mXOffset=-35;
		mYOffset=-53;
		MakeCaption("FROSTED DONUTS");
	}

	public void MakeGumballCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mGumballCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("GUMBALL CAR");
	}

	public void MakePeppermintCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mImages[Res.mPeppermintCar];
		mXOffset=-34;
		mYOffset=-51;
		MakeCaption("PEPPERMINT BIN");
	}

	public void MakeSmoresCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mImages[Res.mSmoresCar];
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("S'MORES CAR");
	}

	public void MakeChocolateMilkCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mChocolateMilkCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("CHOCOLATE MILK");
	}



	public void MakeJellybeanCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mJellybeanCar;
		mXOffset=-34;
		mYOffset=-51;
		MakeCaption("JELLYBEANS");
	}

	public void MakeSundaeCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mSundaeCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("ICE CREAM SUNDAE");
	}

	public void MakeChocolateChewCar() {
		mEngine=false;
		mImageSheet=mApplet.mRes.mChocolateChewCar;
		mXOffset=-34;
		mYOffset=-52;
		MakeCaption("CHOCOLATE CHEWS");
	}

	void MakeCaption(String inObject) {
		// Chooses at random between the two caption wordings.
		if ((mBoard.mRand.Next() % 2) == 0) {
			mBoard.mCaption="PICK UP "+inObject+"!";
		} else {
			mBoard.mCaption=inObject+" READY FOR PICK UP!";
		}

	}

	public void MakeCaboose() {
		mCaboose=true;
		mEngine=false;
		mImageSheet=mApplet.mRes.mImages[Res.mCaboose];
		mXOffset=-35;
		mYOffset=-50;
		MakeCaption("CABOOSE");
	}

	/**
	 * The engine sets no caption.
	 */
	public void MakeEngine() {
		mEngine=true;
		mImageSheet=mApplet.mRes.mImages[Res.mTrain];
		mXOffset=-35;
		mYOffset=-49;
	}

	/**
	 * The engine sorts at a fixed depth of its tile's y plus 4, while the other cars add their
	 * local y.
	 */
	public int GetZPos() {
		if (mEngine) {
			return mTile.mPos.y+4;
		} else {
			return mTile.mPos.y+((int)mYPos);
		}
	}
	
	/**
	 * Returns the heading from point 1 to point 2 in degrees: 0 means toward negative y, 90 toward
	 * positive x, 180 toward positive y and 270 toward negative x; a zero-length vector gives 270.
	 */
	public double GetAngleBetweenPoints(float x1, float y1, float x2, float y2) {
	    float a = x2 - x1;
	    float b = y2 - y1;
	    
	    if (b==0) {
			if (a > 0) {
				return(90);
			} else {
				return(270);
			}
		}

	    // Example: a=1 and b=-1 give theta=45, and the first branch returns 45.
	    float theta = (float)Math.abs((float)Math.atan(a / b) / Math.PI *180);

		if ((a >= 0) && (b < 0)) {
			return(theta);
		} else if ((a < 0) && (b < 0)) {
			return(360-theta);
		} else if ((a >= 0) && (b > 0)) {
			return(180-theta);
		} else {
			return(180+theta);
		}
	}
	

	/**
	 * Advances the car one tick; the engine also handles self-collision, speed and the crash
	 * freeze.
	 */
	public void Update() {
		int oXPos=(int)mXPos;
		int oYPos=(int)mYPos;

		mTransferHold--;

		float oldx,oldy;
		Point next;
		Point tilePos;

		if(mEngine) {
			// The engine sharing both tile and entry direction with the last car means it has
			// caught its own tail. This check only applies to trains of more than three cars and
			// is skipped once the engine has crashed.
			if (mBoard.mLastCar != null && !mCrashed) {
				// The engine sharing a tile and entry with the last car means it has run into its
				// own tail. This is ignored for trains of three cars or fewer, and once crashed.
				if (mTile == mBoard.mLastCar.mTile) {
					if (mBoard.mCars.size()>3) {
						if ((mTileEntry.x==mBoard.mLastCar.mTileEntry.x) && (mTileEntry.y==mBoard.mLastCar.mTileEntry.y)) {
							Crash();
							return;
						}
					}
				}
			}

			// In a station the engine drops to 0.01; otherwise it regains 0.00001 per tick, so
			// climbing back from 0.01 to 0.06 takes 5000 ticks.
			if (mBoard.mEngineInStation) {
				mSpeed=0.01f;
			} else {
				mSpeed+=0.00001f;
				if (mSpeed>mGoSpeed) mSpeed=mGoSpeed;
			}

			// Runs 20 ticks after an attach, since mTransferHold counts from 10 down to -10.
			if (mTransferHold==-10) {
				mBoard.CheckBonusObject(mTile);
			}

			if(mCrashed) {
				mTile=mSafeTile;
				mXPos=mSafePos.x;
				mYPos=mSafePos.y;
				return;
			}

			if(mEngineStop) {
				return;
			}
		} else {
			// Cars freeze while the engine is crashed, so the path below only runs while the
			// engine has not crashed.
			if(mBoard.mEngine.mCrashed) {
				return;
			}
			if (mBoard.mEngineInStation) {
				mSpeed+=0.0001f;
			} else {
				mSpeed=mBoard.mEngine.mSpeed;
			}
			// The engine is not crashed at this point, so this always clears the car's flag.
			mCrashed=mBoard.mEngine.mCrashed;
		}

		oldx=mXPos+mTile.mPos.x;
		oldy=mYPos+mTile.mPos.y;

		// A car with no direction does not move; Crash leaves the car in this state.
		if ((mXDir==0) && (mYDir==0)) {
			return;
		}

		if (mStraightAttach) {
			mXPos+=(mXDir*mSpeed);
			mYPos+=(mYDir*mSpeed);
			
			// Returning while the whole-pixel position is unchanged also skips the heading update
			// and the safe-position recording.
			if (((int) mXPos==oXPos) && ((int) mYPos==oYPos)) {
				return;
			}

			// Tiles are 50 pixels wide with local coordinates centred on 0, so a value of 26 or
			// beyond means the car has left the tile on that side.
			if (((mXPos>=26) || (mXPos<=-26)) || ((mYPos>=26) || (mYPos<=-26))) {
				if (mTransferHold<0) {
					tilePos=mBoard.TileAtPosition(mTile.mPos.x, mTile.mPos.y);
					Point offset=new Point(0,0);

					if (mXPos>25) offset.x=1;
					if (mXPos<-25) offset.x=-1;
					if (mYPos>25) offset.y=1;
					if (mYPos<-25) offset.y=-1;

					next=new Point(tilePos);
					next.x+=offset.x;
					next.y+=offset.y;

					if((next.x<0) || (next.y<0) || (next.x>6) || (next.y>6)) {
						Crash();
					} else if (mBoard.mGrid[tilePos.x+offset.x][tilePos.y+offset.y]==null) {

						Crash();

					} else {
						// Rebases the position into the new tile: for example, mXPos 26.02 with
						// offset.x=1 becomes -23.98 at the left edge of the next tile.
						mXPos-=(offset.x*50);
						mYPos-=(offset.y*50);
						AttachToTile(mBoard.mGrid[tilePos.x+offset.x][tilePos.y+offset.y], offset);
					}
				}
			}
		} else {
			// The angle advances 2.5 times the speed in degrees, so at speed 0.06 a 90-degree turn
			// takes 600 ticks.
			mPivotAngle+=mPivotAngleDir*(mSpeed*2.5);
			mXPos=mPivotXPos+(float)Math.sin((mPivotAngle*Math.PI)/180)*25;
			mYPos=mPivotYPos+(float)Math.cos((mPivotAngle*Math.PI)/180)*25;

			if (((int) mXPos==oXPos) && ((int) mYPos==oYPos)) {
				return;
			}
			// The arc ends once the angle passes its finish value in the current direction, or
			// lands exactly on it.
			if ((((mPivotAngleDir==1) && (mPivotAngle>mPivotAngleFinish)) || ((mPivotAngleDir==-1) && (mPivotAngle<mPivotAngleFinish)) || (mPivotAngle==mPivotAngleFinish))) {
				if (mTransferHold<0) {
					tilePos=mBoard.TileAtPosition(mTile.mPos.x, mTile.mPos.y);
					// AttachToTile stored the curve's exit direction in mXDir and mYDir, so that
					// direction becomes the grid step.
					Point offset=new Point((int)mXDir,(int)mYDir);

					next=new Point(tilePos);
					next.x+=offset.x;
					next.y+=offset.y;

					if((next.x<0) || (next.y<0) || (next.x>6) || (next.y>6)) {
						Crash();
					} else if (mBoard.mGrid[tilePos.x+offset.x][tilePos.y+offset.y]==null) {
						Crash();
					} else {
						mXPos-=(offset.x*50);
						mYPos-=(offset.y*50);

						AttachToTile(mBoard.mGrid[tilePos.x+offset.x][tilePos.y+offset.y], offset);
					}
				}
			}

		}
		// After an attach sets this to 3, the attaching tick and the tick after it keep the old
		// heading.
		mAngleFudge--;

		if (mAngleFudge<=0) {
			mAngleFudge=0;
			if (((int)(mXPos+mTile.mPos.x)!=(int)oldx) || ((int)(mYPos+mTile.mPos.y)!=(int)oldy)) {
				// Takes the heading from the new position back toward the old one: moving one
				// pixel right gives a=-1 and b=0, so 270, which becomes frame 18.
				mMoveAngle=(float)GetAngleBetweenPoints(mXPos+mTile.mPos.x, mYPos+mTile.mPos.y, oldx, oldy);
				if (mMoveAngle<0) mMoveAngle+=360;
				if (mMoveAngle>359) mMoveAngle-=360;
				mMoveAngle/=15;
			}
		}

		if(!mCrashed) {
			mSafeTile=mTile;
			mSafePos=new Point((int)mXPos,(int)mYPos);
		}
	}

	/**
	 * The crashed engine draws its extra image under the train frame only on ticks when
	 * mCrashFlicker is set.
	 */
	public void Draw(SexyGraphics inCanvas)
	{
		if(mEngine && mCrashed && mCrashFlicker) {
			inCanvas.DrawImage(mApplet.mRes.mImages[66], mTile.mPos.x+((int)mXPos)-34,mTile.mPos.y+((int)mYPos)-46);
		}
		int trainStart=(int)mMoveAngle;
		// The sprite sheet is one row of 69x72 frames, and the frame index is mMoveAngle truncated
		// to an integer.
		inCanvas.DrawImage(mImageSheet, mTile.mPos.x+((int)mXPos)+(int)mXOffset,mTile.mPos.y+((int)mYPos)+(int)mYOffset,new Rectangle(trainStart*69,0,69,72));
	}

	TrainObject(Board inBoard)
	{
		super(inBoard);
		
		mRotate=true;
		
		// Replaces the default target speed with the applet's configured step.
		mGoSpeed=mBoard.mApplet.mTrainStep;
	}

	// Follows the track ahead of this car, hiliting each tile, and detects closed loops.
	public void TracePath() {
		mBoard.mBaseHiliteCounter=mBoard.mHiliteCounter;
		mHiliteCountdown=9;

		Point pos=mBoard.TileAtPosition(mTile.mPos.x, mTile.mPos.y);
		Point startPos=new Point(pos);
		// Walks from this car's tile in the direction it entered, then steps to each following
		// tile along the direction Follow returns.
		Point dir=new Point(mTileEntry);
		Point startDir=new Point(dir);

		mBoard.mCrashTile=null;
		mBoard.mPreCrashTile=null;

		boolean looped=false;
		Tile firstTile=null;
		Point firstExit=null;
		int steps=0;

		while ((pos.x>=0) && (pos.x<=6) && (pos.y>=0) && (pos.y<=6) && (mBoard.mGrid[pos.x][pos.y]!=null)) {
			mBoard.mGrid[pos.x][pos.y].Hilite(dir);
			dir=mBoard.mGrid[pos.x][pos.y].Follow(dir);

			// A zero exit direction means the track cannot be followed; that tile becomes the
			// crash tile.
			if ((dir.x==0) && (dir.y==0)) {
				mBoard.mCrashTile=mBoard.mGrid[pos.x][pos.y];
				break;
			}

			if (steps==0) {
				firstTile=mBoard.mGrid[pos.x][pos.y];
				firstExit=new Point(dir);
			} else if (mBoard.mGrid[pos.x][pos.y]==mPreviousTile) {
				Point next=new Point(pos);
				next.x+=dir.x;
				next.y+=dir.y;
				if ((next.x>=0) && (next.x<=6) && (next.y>=0) && (next.y<=6) && (mBoard.mGrid[next.x][next.y]==mTile)) {
					mBoard.mLooped++;
					looped=true;
				}
			}

			// Holds the last tile the trace left, so on an off-board or empty-cell exit it marks
			// where the path ends while mCrashTile stays null.
			mBoard.mPreCrashTile=mBoard.mGrid[pos.x][pos.y];
			pos.x+=dir.x;
			pos.y+=dir.y;

			// Stops after returning to the starting tile with the starting direction, or after 40
			// steps.
			if (((pos.x==startPos.x) && (pos.y==startPos.y) && (dir.x==startDir.x) && (dir.y==startDir.y)) || (++steps>=40)) {
				break;
			}
		}

		// This -300 only survives when the trace found a loop, because otherwise the code below
		// resets mLooped to 0. From -300, mLooped needs 341 more looped traces to go above the 40
		// that AttachToTile checks.
		if (mTile.mBlockType>=4) {
			mBoard.mLooped=-300;
		}

		// Once a disaster loop has been flagged, it is not re-evaluated here.
		if (!mBoard.mDisasterLoop) {
			if (!looped) {
				mBoard.mLooped=0;
				return;
			}

			// The loop is a disaster when every hilited tile is occupied by a car.
			boolean allOccupied=true;
			Enumeration tiles=mBoard.mHiliteTiles.elements();
			while (tiles.hasMoreElements()) {
				Tile tile=(Tile)tiles.nextElement();
				boolean occupied=false;
				Enumeration cars=mBoard.mCars.elements();
				while (cars.hasMoreElements()) {
					if (((TrainObject)cars.nextElement()).mTile==tile) {
						occupied=true;
					}
				}
				if (!occupied) {
					allOccupied=false;
				}
			}
			if (allOccupied) {
				mBoard.mLooped=0;
				mBoard.mDisasterLoop=true;
			}
		}
	}

	/**
	 * Six frames of 15 degrees turn the heading by 90 degrees, wrapping within the 24 frames.
	 */
	public void Rotate() {
		mMoveAngle+=6;
		if (mMoveAngle>=(24)) mMoveAngle-=24;
	}

	/**
	 * Zero direction and speed make later Update calls return before any motion.
	 */
	public void Crash() {
		mApplet.PlaySound(Res.mTrainWreck);
		mXDir=0;
		mYDir=0;
		mSpeed=0;
		mCrashed=true;
	}

	/**
	 * Moves the car onto inTile, entering with the direction entry, and sets its straight or
	 * curved motion. Leaving a tile of block type 4 or above has side effects: the engine sets
	 * mEngineInStation when other cars are attached, and any other car is removed from the board
	 * lists and scored.
	 */
	public void AttachToTile(Tile inTile, Point entry) {
		int attach=0;

		// Blocks a further transfer for the next 11 Update calls.
		mTransferHold=10;
		
		if(mTile!=null) {
			if (mEngine) {
				mBoard.Score(5);
				mApplet.PlaySound(Res.mClack);
	
				if (mTile.mBlockType>=4) {
					if (mBoard.mCars.size()>1) mBoard.mEngineInStation=true;
				}
			} else {
				if (mTile.mBlockType>=4) {
					mBoard.mCars.removeElement(this);
					mBoard.mObjects.removeElement(this);
					mBoard.CrunchCarScore(mTile);
					mApplet.PlaySound(Res.mCrunch);
					if (mBoard.mCars.size()==1) {
						// A size of 1 means the engine is the only car left.
						mBoard.LevelUp();
					}
					if (mBoard.mLevel<3) {
						mBoard.MakeClearPath(2);
					}
				}
			}
			mPreviousTile=mTile;
			mPreviousTileEntry=new Point(mTileEntry);
			// Only the last car passes on the waiting car that its previous tile holds.
			if (mBoard.mLastCar == this) {
				if (mPreviousTile.mCarWaitingObject!=null) {
					mBoard.AddCar(this, mPreviousTile.mCarWaitingObject);
				}
			}
		}

		mTile=inTile;

		mAngleFudge=3;

		if (mPreviousTile!=null) {
			if (mBoard.mLastCar == this) {
				// When loops have persisted beyond 40 traces, the tile the last car just left is
				// warned, except for tiles of block type 4 or above and the eight listed cells
				// (the four corners and four cells diagonally inside them).
				if (mBoard.mLooped>40) {
					if (mPreviousTile.mBlockType < 4) {
						if (
								(mPreviousTile != mBoard.mGrid[0][0]) &&
								(mPreviousTile != mBoard.mGrid[0][6]) &&
								(mPreviousTile != mBoard.mGrid[6][0]) &&
								(mPreviousTile != mBoard.mGrid[6][6]) &&
								(mPreviousTile != mBoard.mGrid[1][1]) &&
								(mPreviousTile != mBoard.mGrid[1][5]) &&
								(mPreviousTile != mBoard.mGrid[5][1]) &&
								(mPreviousTile != mBoard.mGrid[5][5])
								) {
							mPreviousTile.WarnIt();
							mPreviousTile.mWarnCountdown=1;
							mPreviousTile.mAlwaysCanSwitch=true;
						}
					}
				}
			}
		}
		mTileEntry=new Point(entry);

		if((mTileEntry.x==0) && (mTileEntry.y==0)) {
			mXPos=0;
			mYPos=0;
			// Java's % keeps the sign of Next(), so a negative value falls through to the default
			// case.
			switch((mBoard.mRand.Next() % 4)) {
			case 0:
				mXDir=-1;
				mYDir=0;
				break;
			case 1:
				mXDir=1;
				mYDir=0;
				break;
			case 2:
				mXDir=0;
				mYDir=-1;
				break;
			case 3:
				mXDir=0;
				mYDir=1;
				break;
			default:
				mXDir=0;
				mYDir=1;
				break;
			}
			// Heading from the direction vector to the origin: direction (1,0) gives 270, which is
			// frame 18, the same as moving right in Update.
			mMoveAngle=(float)GetAngleBetweenPoints(mXDir, mYDir, 0, 0);
			mMoveAngle/=15;
			mTileEntry.x=(int)mXDir;
			mTileEntry.y=(int)mYDir;
			mStraightAttach=true;
			return;
		}

		mXDir=0;
		mYDir=0;

		// Bit 4 passes straight through in whatever direction the car entered. The later checks
		// can overwrite this, so when several pieces fit the entry, the last matching block wins.
		if ((mTile.mTrackType&4)!=0) {
			mXDir=entry.x;
			mYDir=entry.y;
			attach=1;
			mStraightAttach=true;
		}

		// An exact type of 1 is a vertical straight and an exact type of 2 is a horizontal one;
		// combined bits are handled in the fallback below.
		if (mTile.mTrackType==1) {
			if (entry.y>0) {
				mXDir=0;
				mYDir=1;
				attach=1;
				mStraightAttach=true;
			}
			if (entry.y<0) {
				mXDir=0;
				mYDir=-1;
				attach=1;
				mStraightAttach=true;
			}
		}
		if (mTile.mTrackType==2) {
			if (entry.x>0) {
				mXDir=1;
				mYDir=0;
				attach=1;
				mStraightAttach=true;
			}
			if (entry.x<0) {
				mXDir=-1;
				mYDir=0;
				attach=1;
				mStraightAttach=true;
			}
		}

		// Bit 8 joins the left and top edges: angle 0 puts the car at (-26,1) on the left edge,
		// and angle 90 puts it at (-1,-24) on the top edge.
		if ((mTile.mTrackType&8)!=0) {
			if (entry.x>0) {
				mPivotXPos=-26;
				mPivotYPos=-24;
				mPivotAngle=0;
				mPivotAngleDir=1;
				mPivotAngleFinish=90-mPivotAngleDir;
				mXDir=0;
				mYDir=-1;
				attach=1;
				mStraightAttach=false;
			}
			if (entry.y>0) {
				mPivotXPos=-26;
				mPivotYPos=-24;
				mPivotAngle=90;
				mPivotAngleDir=-1;
				mPivotAngleFinish=0-mPivotAngleDir;
				mXDir=-1;
				mYDir=0;
				attach=1;
				mStraightAttach=false;
			}
		}

		// Bit 0x40 joins the right and bottom edges around the pivot (25,27).
		if ((mTile.mTrackType&0x40)!=0) {
			if (entry.x<0) {
				mPivotXPos=25;
				mPivotYPos=27;
				mPivotAngle=180;
				mPivotAngleDir=1;
				mPivotAngleFinish=270-mPivotAngleDir;
				mXDir=0;
				mYDir=1;
				attach=1;
				mStraightAttach=false;
			}
			if (entry.y<0) {
				mPivotXPos=25;
				mPivotYPos=27;
				mPivotAngle=270;
				mPivotAngleDir=-1;
				mPivotAngleFinish=180-mPivotAngleDir;
				mXDir=1;
				mYDir=0;
				attach=1;
				mStraightAttach=false;
			}
		}

		// Bit 0x20 joins the left and bottom edges around the pivot (-26,27).
		if ((mTile.mTrackType&0x20)!=0) {
			if (entry.x>0) {
				mPivotXPos=-26;
				mPivotYPos=27;
				mPivotAngle=180;
				mPivotAngleDir=-1;
				mPivotAngleFinish=90;
				mXDir=0;
				mYDir=1;
				attach=1;
				mStraightAttach=false;
			}
			if (entry.y<0) {
				mPivotXPos=-26;
				mPivotYPos=27;
				mPivotAngle=90;
				mPivotAngleDir=1;
				mPivotAngleFinish=180;
				mXDir=-1;
				mYDir=0;
				attach=1;
				mStraightAttach=false;
			}
		}

		// Bit 0x10 joins the top and right edges around the pivot (25,-24).
		if ((mTile.mTrackType&0x10)!=0) {
			if (entry.y>0) {
				mPivotXPos=25;
				mPivotYPos=-24;
				mPivotAngle=270;
				mPivotAngleDir=1;
				mPivotAngleFinish=360;
				mXDir=1;
				mYDir=0;
				attach=1;
				mStraightAttach=false;
			}
			if (entry.x<0) {
				mPivotXPos=25;
				mPivotYPos=-24;
				mPivotAngle=360;
				mPivotAngleDir=-1;
				mPivotAngleFinish=270;
				mXDir=0;
				mYDir=-1;
				attach=1;
				mStraightAttach=false;
			}
		}

		// Straight bits 1 and 2 are tried only when no other piece accepted this entry.
		if (attach==0) {
			if ((mTile.mTrackType&1)!=0) {
				if (entry.y>0) {
					mXDir=0;
					mYDir=1;
					attach=1;
					mStraightAttach=true;
				}
				if (entry.y<0) {
					mXDir=0;
					mYDir=-1;
					attach=1;
					mStraightAttach=true;
				}
			}
			if ((mTile.mTrackType&2)!=0) {
				if (entry.x>0) {
					mXDir=1;
					mYDir=0;
					attach=1;
					mStraightAttach=true;
				}
				if (entry.x<0) {
					mXDir=-1;
					mYDir=0;
					attach=1;
					mStraightAttach=true;
				}
			}
		}

		// No track on this tile accepts the entry direction.
		if(attach==0) {
			Crash();
		}
	}
}
