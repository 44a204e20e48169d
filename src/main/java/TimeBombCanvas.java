/*
 * Runs a side-scrolling platform game on a MIDP canvas in which the player moves along the floor
 * or the ceiling and can flip between them. Sprites are cut from packed indexed-image resources
 * and turned into PNG Images. Each level's obstacle list and ground tiles are loaded into shared
 * arrays. A worker thread calls control, jumpRoutine, flipRoutine and collisionScenery about every
 * 66 ms and then repaints. paint draws parallax scenery, obstacles, the player, the countdown bar
 * and the status strip from the same fields, and also drives level completion, death restarts,
 * cheats and the scripted conversation screens. Key events only set CTRL flags that the next frame
 * consumes.
 */
import com.bsg.bsmenu2litemidp2.siemens65series.BSCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TimeBombCanvas extends BSCanvas implements Runnable {

  /**
   * Set by levelInit and cleared by the next key press. That press sets timeWait2, so the
   * countdown restarts from the full limit.
   */
  private boolean timeWait;
  /**
   * When true, the next active frame in run resets startTime and timer to the full level limit.
   * Time spent in the conversation or the entry animation is therefore not charged against the
   * level.
   */
  private boolean timeWait2=false;

  private boolean firstWord;

  private Image statusBarImage;
  private Graphics statusBarSurface;

    /**
     * Pixel height of the status strip drawn below the play area; screenHeight is the canvas
     * height minus this.
     */
    private int statusBarHeight=7;
    private boolean updateStatus;
    /**
     * Scale ratio applied as value*scMul/scDiv to level x positions, scenery positions,
     * levelendbarrier and the tile speed boosts; with both at 1, positions stay as loaded.
     */
    private int scMul = 1;
    private int scDiv = 1;
    /**
     * Computed once at construction from getHeight(). Every playfield y position derives from it,
     * including the floor resting line screenHeight-(TILEHEIGHT+CHARHEIGHT).
     */
    private int screenHeight = getHeight()-statusBarHeight;

    /**
     * Ground tiles are 30 by 10 pixels. A tile column index is xOffSet/TILEWIDTH, so the ground
     * arrays step once every 30 pixels of scroll.
     */
    int TILEWIDTH = 30;
    int TILEHEIGHT = 10;
    int SLIDINGHEIGHT = 12;
    int SLIDINGWIDTH = 31;
    int CHARHEIGHT    = 28;
    int CHARWIDTH = 16;
    int HAZSIZE = 20;
    int JUMPHEIGHT = 28;
    /**
     * Bonus time gained from pickups, in the same hundredths scale as timer. levelComplete adds it
     * to the displayed time and a tenth of it to the score.
     */
    int timeOffset;
    /**
     * Per-difficulty bonus unit set in levelInit (220, 98 or 82). Pickups multiply it into
     * timeOffset and, on levels 4 and 7, into the startTime milliseconds.
     */
    int timeAddition;
    boolean allowquit;
    int difficulty;
    boolean loadedstartgame=false;

    /**
     * Pixels moved per frame while flipping between floor and ceiling. Example: screenHeight 73
     * gives ((73-48)+11)/9 = 4.
     */
    int             flipratio          = ((((screenHeight-(TILEHEIGHT+TILEHEIGHT +CHARHEIGHT))+11)/9)  );
    boolean         drawGame           = true;
    boolean         charEntry          = false;
    boolean         converse           = false;
    boolean         lookfornewword     = true;
    boolean         CLEARSCREEN        = true;
    boolean         CLEARBOXES         = true;
    boolean         waitforkey         = true;
    boolean         waitforkey3        = false;
    boolean         movetonewpage      = false;
    boolean         convLastSpoke;
    /**
     * Index of the next character of FULLCONVERSATION to draw; conversationSystem3 advances it one
     * character per pass.
     */
    int             TextMarker         = 0;
    int             LocalTextMarker    = TextMarker;
    /**
     * Pen position for the next conversation character; horizontalMarker returns to the face width
     * plus 10 at each new line.
     */
    int             horizontalMarker;
    int             verticalMarker;
    int             lineNumber         = 0;
    int             circlesize;
    boolean         sliding            = false;
    Random          random;

    /**
     * Random value read by paint. run sets it to 0..10 each frame, and scenery type 6 shows its
     * alternate image only when it is 1. The time-out explosions overwrite it.
     */
    int myRand;

    /**
     * Script typed by conversationSystem3. Control characters: '#' switches to the lower box, '~'
     * to the upper box, '%' forces a page break and is skipped, and '^' ends the conversation.
     * Hyphens are inserted into this string when a word has to be split.
     */
    String FULLCONVERSATION="";

    /**
     * World x of the mine line to flash. It is set when a mine hits the player and cleared after
     * paint has drawn the line once.
     */
    int minelineX;

    /**
     * Bit flags read by transformImage. Several may be set in one entry, and the 90 and 270 bits
     * also swap the stored width and height.
     */
    public static final int IMAGE_MIRROR = 1;
    public static final int IMAGE_FLIP = 2;
    public static final int IMAGE_ROTATE_90 = 4;
    public static final int IMAGE_ROTATE_180 = 8;
    public static final int IMAGE_ROTATE_270 = 16;
    public static final int IMAGE_ROTATE_CLOCKWISE = 0;
    public static final int IMAGE_ROTATE_COUNTER_CLOCKWISE = 32;
    // Crc32 lookup table
    private static long[] crcTable;
    private int mcl;

    Vector kpv;

    boolean         drawCheatMsg       = false;
    private boolean flipDraw;
    int sceneryAnim   = 0;
    /**
     * Number of obstacle entries, starting at obstacleMarker, that collisionScenery and paint
     * examine each frame. loadLevel pads the list with four blank entries so this window stays
     * inside written data.
     */
    int lookahead      = 4;
    /**
     * Number of scenery entries drawn per layer from the current marker. Layers A and B also
     * advance their marker by testing the last entry of this window.
     */
    int sceneryaheadA  = 13;
    int sceneryaheadB  = 8;
    int sceneryaheadC  = 3;
    private int runCycle;
    /**
     * Largest xOffSet the player can scroll to; paint starts level completion once xOffSet reaches
     * it. Each defineLevelN sets it and loadLevel scales it.
     */
    int levelendbarrier= 9900;
    /**
     * Sword animation state. 0 is idle and 1 means just pressed, which is when the collision test
     * runs. drawCharacter then steps it 1, 2, 4 and back to 0, one step per frame.
     */
    int slashframe     = 0;

    private Image tiles[];
    private Image digits[];
    private Image optionsImage;
    /**
     * Seconds allowed per level, indexed by currentlevel-1 and filled in levelInit for the current
     * difficulty.
     */
    private int levelTimelimits[];

    boolean usedlifecheat = false;

    /**
     * The last eight key codes pressed while paused, oldest first, compared against each row of
     * cheatArrays.
     */
    Vector cheatVector;
    /**
     * Each row is an eight-entry key-code sequence. A full match of row c sets cheatnum to c+1,
     * and paint applies it.
     */
    int[][] cheatArrays = {{52,50,55,54,54,54,52,50},
    {50,52,56,54,42,35,35,42},
    {57,52,54,52,56,52,55,55},
    {51,54,55,51,57,50,55,54},
    {55,56,54,55,54,56,51,55},
    {50,55,51,51,52,50,53,51},
    {55,50,52,54,50,54,57,55},
    {54,52,56,50,49,51,55,57}};

    /**
     * Pending cheat number from keyPressed; paint applies it while paused and resets it to 0.
     */
    private int cheatnum=-1;

    /**
     * When set, paint starts the level-complete sequence on the next unpaused frame.
     */
    boolean levelCompleteNext = false;

    /**
     * Invincibility countdown and state. poweruptype 1 blocks damage and makes the player flicker.
     * run decrements poweruptimer whenever timer drops and clears poweruptype when the countdown
     * reaches 0.
     */
    private int poweruptimer;
    private int poweruptype;
    private int scenerycycle;
    private int collisioncounter       =0;
    /**
     * Wall-clock millisecond at which the level time runs out; pauses and pickups push it later.
     */
    private long startTime;
    /**
     * Time at which the game was first paused, or 0. run adds the paused span to startTime on
     * resume.
     */
    private long pausedTime;
    /**
     * Remaining level time in hundredths of a second, computed as (startTime - now)/10; a negative
     * value means time has run out.
     */
    private int timer;
    private int lastTime;
    /**
     * Jump phase, counting down from 7 to 0; jumpRoutine moves the player one step per frame while
     * it is above 0.
     */
    private int jump;
    /**
     * Fall speed in pixels per frame toward the current surface; it only grows while below
     * 5*scMul/scDiv.
     */
    private int fallspd;
    private boolean fall;
    private boolean onground;

    /**
     * True while moving between floor and ceiling. flipRoutine moves flipratio pixels per frame
     * until a surface clamp in collisionScenery clears it.
     */
    private boolean flipping;
    /**
     * True when the player belongs to the floor, false when on the ceiling; it decides the
     * direction of gravity, jumps and flips.
     */
    private boolean floor;
    /**
     * Health from 0 to 50. drawStatusbar and collisionScenery clamp it, and playerInjured calls
     * playerdied at 0 or below.
     */
    private int life;
    /**
     * Fixed screen x of the player; the world scrolls under it by xOffSet.
     */
    int charXoffset=15;
    /**
     * Screen y of the top of the player sprite. The resting positions are TILEHEIGHT on the
     * ceiling and screenHeight-(TILEHEIGHT+CHARHEIGHT) on the floor.
     */
    int charYoffset2;

    private Thread instance;
    private int screenWidth;
    /**
     * World scroll position in pixels; obstacle and scenery x values are world positions measured
     * against it.
     */
    private int xOffSet;
    /**
     * Control flags set by keyPressed and cleared by keyReleased, clearKeys or showNotify; control
     * reads them once per frame.
     */
    private boolean CTRLUP;
    private boolean CTRLDOWN;
    private boolean CTRLLEFT;
    private boolean CTRLRIGHT;
    private boolean CTRLGAMEA;
    private boolean CTRLGAMEB;
    private boolean CTRLSLIDE;
    private boolean running;
    private boolean levelClear;
    private boolean gameover;
    private boolean won;
    private boolean dead;
    private boolean start;
    private boolean keyPressed;
    private boolean updateScore;
    private boolean keyPressed2;
    private boolean CTRLJUMP;
    private boolean CTRLFIRE;

    /**
     * Obstacle list from index 1, as pairs: each odd index holds a type code and the following
     * even index its world x. Codes 97 to 103 mark collected pickups, 11 to 19 explosion frames
     * and 111 padding.
     */
    int[] obstacleMap;
    int obstacleMarker;
    /**
     * Parallax scenery lists in groups of four from index 1: type, world x, y, and a fourth slot
     * that is nonzero for real entries.
     */
    int[] sceneryMapA;
    int[] sceneryMapB;
    int[] sceneryMapC;
    int sceneryMarkerA;
    int sceneryMarkerB;
    int sceneryMarkerC;
    /**
     * Ceiling and floor tile codes per 30-pixel column: 0 no tile, 1 plain, 2 damaging, 3 fast and
     * 4 slow.
     */
    private int[] upperground;
    private int[] lowerground;
    boolean gamecomplete;
    /**
     * Level number from 1 to numlevels. It is used as a 1-based index into levelTimelimits and to
     * pick the level file and opening script.
     */
    int currentlevel;
    int numlevels = 10;
    int sdcycle = 0;
    /**
     * Horizontal speed. collisionScenery scrolls |xspd/2| pixels per frame, so xspd 10 moves 5
     * pixels.
     */
    int xspd;
    int lives;
    /**
     * Level-complete phase: 0 while playing, 1 to show the summary, 2 to advance to the next
     * level.
     */
    int lccounter = 0;
    /**
     * Death animation countdown. Values 55 to 41 draw the falling sprite, 40 jumps to 3, 2 checks
     * for game over, and 1 makes paint restart the level.
     */
    int deathcounter;
    int xa;
    int ya;
    int i;
    int i2;
    int loop1;
    int yi;
    int xsize;
    int ysize;
    int cycle;
    int eogcounter;
    /**
     * Frames left to show tdstring; paint counts it down from 10 after levelInit.
     */
    int tdcounter;
    String tdstring = "";
    boolean drawstatus = true;
    private CommandListener listener;
    /**
     * Player frames: 0 to 9 upright, 10 to 19 their vertically flipped copies, 20 and 21 sliding,
     * and 22 the death sprite.
     */
    private Image[] player;
    private Image[] baddie;
    private Image[] numbers;
    private Image[] explosion;
    private Image[] sceneryimage;
    /**
     * Two-tile-high strip with the floor row at y 0 and the ceiling row at y TILEHEIGHT.
     * drawBackBuffer redraws it and paint blits it at the top and bottom of the play area.
     */
    private Image upperimage;
    private Graphics uppergraphics;
    private Image testImage;
    private Image swordslash;
    private Image[] swordslashs;
    private String thescore;
    private Image options;
    private Image headimage;
    private Image timeimage;
    private Image scoreimage;
    private Graphics scoreimageg;

    private Image arrowimage;
    private Image[] faceImages;

    String deadMelody = "deadMelody.mid";
    String wonMelody = "wonMelody.mid";
    String bonusMelody = "bonusMelody.mid";
    String c2Melody = "c2Melody.mid";
    String d2Melody = "d2Melody.mid";
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Obstacle type codes stored in the odd slots of obstacleMap. Codes 21 and 8 are used directly
     * without a named constant.
     */
    int HURDLELOWFLOOR = 0;
    int HURDLELOWCEILING = 1;
    int HURDLEHIGHFLOOR = 2;
    int HURDLEHIGHCEILING = 3;
    int SLASHABLEFLOOR = 4;
    int SLASHABLECEILING = 5;
    int HEALTHFLOOR = 6;
    int HEALTHCEILING = 7;
    int LMINEFLOOR = 9;
    int LMINECEILING = 10;
    int SLIDEFLOOR = 23;
    int SLIDECEILING = 24;
    int RAMPUP = 25;
    int RAMPDOWN = 26;
    int INVINCIBILITYFLOOR = 28;
    int EXTRATIMEFLOOR = 29;
    int EXTRATIME = 22;
    int EXTRATIMECEILING = 27;

    /**
     * Builds the player, tile, hazard, pickup and explosion sprites from two packed sheets. All
     * cuts share one try block, so a failure prints a message and leaves the later slots null.
     */
    public TimeBombCanvas() {

        super();
        // Off-screen buffer for the status strip; drawStatusbar draws into it and paint copies it
        // below the play area.
        statusBarImage = Image.createImage(getWidth(), statusBarHeight);
        statusBarSurface = statusBarImage.getGraphics();

        // Seeded from the current time, so lightning and other random choices differ between runs.
        random = new Random(new Date().getTime());

        kpv = new Vector(10);

        // The ground arrays hold 200 tile columns. xOffSet/TILEWIDTH plus the number of tiles
        // drawn per screen must therefore stay below 200.
        upperground        = new int[200];
        lowerground        = new int[200];

        // Sized 104. loadLevel writes entries from index 1 and four blank entries after them, so a
        // level file must fit inside that space.
        obstacleMap        = new int[104];
        sceneryMapA        = new int[340];
        sceneryMapB        = new int[300];
        sceneryMapC        = new int[100];

        levelTimelimits    = new int[numlevels];

        cheatVector= new Vector();

        screenWidth=this.getWidth();

        // Holds the floor tile row above the ceiling tile row.
        upperimage  = Image.createImage(getWidth(), TILEHEIGHT*2);

        uppergraphics = upperimage.getGraphics();

        try {
          swordslashs    = new Image[4];
          tiles          = new Image[5];
          player         = new Image[23];
          baddie         = new Image[15];
          sceneryimage   = new Image[20];
          explosion      = new Image[5];
          faceImages     = new Image[2];
          System.gc();
          // Single-entry flag list reused for each transformImage call. It is changed to
          // IMAGE_MIRROR only for the ramp-edge tile and then set back.
          int[] flags = new int[1];
          flags[0] = IMAGE_FLIP;
          // Each resource is a length-prefixed indexed image. chopOutImage copies a region
          // together with its palette, createPNG turns that into an Image, and transformImage then
          // flips the same bytes in place to make the mirrored copy.
          byte[] data = getBytes(this.getClass().getResourceAsStream("/players.bsi"));
          int y = 19;
          int h = 12;
          // Upper-body frames come from row 0, which is 19 pixels tall, at CHARWIDTH steps; each
          // flipped copy goes into the slot 10 higher.
          byte[] img = TimeBombCanvas.chopOutImage(data, 0, 0, CHARWIDTH, y);
          player[0] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[10] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH, 0, CHARWIDTH, y);
          player[1] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[11] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*2, 0, CHARWIDTH, y);
          player[2] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[12] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*3, 0, CHARWIDTH, y);
          player[6] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[16] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*4, 0, CHARWIDTH, y);
          player[7] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[17] = TimeBombCanvas.createPNG(img);
          // Leg frames come from the 12-pixel row below the bodies.
          img = TimeBombCanvas.chopOutImage(data, 0, y, CHARWIDTH, h);
          player[3] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[13] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH, y, CHARWIDTH, h);
          player[4] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[14] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*2, y, CHARWIDTH, h);
          player[5] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[15] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*3, y, CHARWIDTH, h);
          player[8] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[18] = TimeBombCanvas.createPNG(img);
          // Airborne body frame, cut from y 17 with height 15 rather than from the standard rows.
          img = TimeBombCanvas.chopOutImage(data, CHARWIDTH*4,17,CHARWIDTH,15);
          player[9] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[19] = TimeBombCanvas.createPNG(img);
          // Sliding sprite, 31 by 12, plus its flipped copy for the ceiling. player[22] below is
          // the death sprite and has no flipped copy.
          img = TimeBombCanvas.chopOutImage(data,CHARWIDTH,CHARHEIGHT+4,SLIDINGWIDTH,SLIDINGHEIGHT);
          player[20] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          player[21] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data,0,CHARHEIGHT+4,CHARWIDTH,26);
          player[22] = TimeBombCanvas.createPNG(img);

          // Clock icon and page arrow, cut from fixed pixel positions in the same sheet.
          img = TimeBombCanvas.chopOutImage(data,73,32,7,25);
          timeimage = TimeBombCanvas.createPNG(img);

          img = TimeBombCanvas.chopOutImage(data,75,57,5,3);
          arrowimage = TimeBombCanvas.createPNG(img);

          // Second sheet: ground tiles in the top row, 20-pixel hazards below them, then the ramp
          // and pickup sprites.
          data = getBytes(this.getClass().getResourceAsStream("/defuserScenery.bsi"));
          // Tiles 1, 0 and 2 come from the first three cells in that order, so tiles[1] is the
          // leftmost cell.
          img = chopOutImage(data, 0,0,TILEWIDTH,TILEHEIGHT);
          tiles[1] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, TILEWIDTH,0,TILEWIDTH,TILEHEIGHT);
          tiles[0] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, TILEWIDTH*2,0,TILEWIDTH,TILEHEIGHT);
          tiles[2] = TimeBombCanvas.createPNG(img);
          // Only this tile is mirrored left to right, giving tiles[3] and tiles[4] as two facing
          // versions. flags is set back to IMAGE_FLIP afterwards.
          flags[0] = IMAGE_MIRROR;
          img = chopOutImage(data,0,TILEHEIGHT+HAZSIZE*2,TILEWIDTH,TILEHEIGHT);
          tiles[3] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          tiles[4] = TimeBombCanvas.createPNG(img);
          flags[0] = IMAGE_FLIP;

          // Hazard frames 5 and 7 alternate by sceneryAnim in paint. Pairs 0/1 and 3/4 are the
          // floor and upside-down ceiling versions of the slashable hazard and the mine.
          img = TimeBombCanvas.chopOutImage(data, 0*HAZSIZE,TILEHEIGHT,HAZSIZE,HAZSIZE);
          baddie[5] = createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, 1*HAZSIZE,TILEHEIGHT,HAZSIZE,HAZSIZE);
          baddie[7] = createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, 2*HAZSIZE,TILEHEIGHT,HAZSIZE,HAZSIZE);
          baddie[0] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);//  turns image upside down
          baddie[1] = TimeBombCanvas.createPNG(img);

          img = TimeBombCanvas.chopOutImage(data, 3*HAZSIZE,TILEHEIGHT,HAZSIZE,HAZSIZE);
          baddie[3] = createPNG(img);
          TimeBombCanvas.transformImage(img,flags);//  turns image upside down
          baddie[4] = TimeBombCanvas.createPNG(img);

          // The two frames that scenery type 6 switches between, chosen by myRand in paint.
          img = TimeBombCanvas.chopOutImage(data, 4*HAZSIZE,TILEHEIGHT,HAZSIZE,HAZSIZE);
          sceneryimage[5] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data, 4*HAZSIZE,TILEHEIGHT+HAZSIZE,HAZSIZE,HAZSIZE);
          sceneryimage[6] = TimeBombCanvas.createPNG(img);

          // Four explosion frames from the row under the hazards, drawn as obstacle codes 11 to 14
          // and 16 to 19 count up.
          for (int iCount = 0; iCount < 4; iCount++) {
             img = chopOutImage(data, iCount*HAZSIZE,TILEHEIGHT+HAZSIZE,HAZSIZE,HAZSIZE);
             explosion[iCount] = TimeBombCanvas.createPNG(img);
          }
          // Ramp sprite and its flip: baddie[10] is drawn for RAMPUP on the floor and baddie[11]
          // for RAMPDOWN on the ceiling.
          img = TimeBombCanvas.chopOutImage(data,TILEWIDTH,TILEHEIGHT+HAZSIZE*2,HAZSIZE,TILEHEIGHT);
          baddie[10] = TimeBombCanvas.createPNG(img);
          TimeBombCanvas.transformImage(img,flags);
          baddie[11] = TimeBombCanvas.createPNG(img);

          // Three 13-pixel pickups side by side, drawn for health, invincibility and extra time
          // respectively.
          int w = 13;
          img = TimeBombCanvas.chopOutImage(data,TILEWIDTH+HAZSIZE,TILEHEIGHT+HAZSIZE*2,w,TILEHEIGHT);
          baddie[2] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data,TILEWIDTH+HAZSIZE+w,TILEHEIGHT+HAZSIZE*2,w,TILEHEIGHT);
          baddie[8] = TimeBombCanvas.createPNG(img);
          img = TimeBombCanvas.chopOutImage(data,TILEWIDTH+HAZSIZE+w*2,TILEHEIGHT+HAZSIZE*2,w,TILEHEIGHT);
          baddie[9] = TimeBombCanvas.createPNG(img);
          // Small head icon placed before the lives digit in the status bar.
          img = TimeBombCanvas.chopOutImage(data, 92,0,6,9);
          headimage = TimeBombCanvas.createPNG(img);
          // Drops the sheet bytes before collecting, so only the created Images stay referenced.
          img = null;
          data = null;
          System.gc();
          System.gc();

        }
         catch (Exception e) { System.out.println("Images Loading Error");}
    }

    /**
     * Loads the remaining PNG sprites and the status-bar glyphs. startGame and loadGame call it
     * only while loadedstartgame is false, so it runs once per canvas. A load failure skips the
     * rest of the block and prints a message, but still marks loading as done.
     */
    public void setvars()
    {

      try {

        // Scenery types are 1-based: paint draws type t from sceneryimage[t-1], so type 1 is the
        // closed window and type 19 the cityscape.
        sceneryimage[0]   = Image.createImage("/window-closed.png");
        sceneryimage[1]   = Image.createImage("/computer-wide.png");
        sceneryimage[2]   = Image.createImage("/computer-wide2.png");
        sceneryimage[3]   = Image.createImage("/brickwork.png");
        sceneryimage[4]   = Image.createImage("/computer-narrow.png");

        // Index 15 is drawn for obstacle code 8, and index 17 for scenery type 18.
        sceneryimage[15]  = Image.createImage("/bomb1.png");
        sceneryimage[17]  = Image.createImage("/power-unit.png");
        sceneryimage[18] = Image.createImage("/cityscape.png");

        Image statusImage = Image.createImage("/Status.png");
        // Cuts a 27 by 7 options label starting at x 49 of Status.png by drawing the sheet shifted
        // left.
        optionsImage = getImage(statusImage, 27, 7, -49, 0);
        digits = new Image[10];
        // Digits are 3 by 5 glyphs laid side by side: digit i starts at x 3*i, so digit 4 covers x
        // 12 to 14.
        for(int i=0;i<digits.length;i++) {
          digits[i] = getImage(statusImage, 3, 5, -3*i, 0);
        }
        faceImages[0] = Image.createImage("/face1.png");
        faceImages[1] = Image.createImage("/face2.png");
        // Only fire frames 0 and 3 are loaded; drawCharacter draws just these two.
        swordslashs[0] = Image.createImage("/fire1.png");
        swordslashs[3] = Image.createImage("/fire4.png");

     }
      catch (Exception e) { System.out.println("Images Loading Error"); }
      System.gc();
      loadedstartgame=true;
    }

  // reads a length-prefixed block of bytes
  public static byte[] getBytes(InputStream is) {
    // Reads a 4-byte big-endian length, then that many bytes. If the length cannot be read the
    // result is null; if the data runs short, the partly filled array is returned.
    byte[] result = null;
    try
    {
        DataInputStream dis = new DataInputStream( is );
        int size = dis.readInt();
        result = new byte[size];
        dis.readFully( result );
        dis.close();
    }
    catch (IOException ex) {
    }
    return result;
  }

    /**
     * Drops every held control so no movement carries over into a death animation or a new level.
     */
    public void clearKeys()
    {

          CTRLUP        =  false;
          CTRLDOWN      =  false;
          CTRLLEFT      =  false;
          CTRLRIGHT     =  false;
          CTRLGAMEA     =  false;
          CTRLGAMEB     =  false;
          CTRLSLIDE     =  false;
          CTRLJUMP      =  false;
          CTRLFIRE      =  false;

    }

    // copies a w*h region of an indexed image, keeping its header and palette
    public static byte[] chopOutImage(byte[] a, int x, int y, int w, int h) {
      // The header length is the 16-bit value in bytes 0 and 1, plus 2 for those bytes. The header
      // (dimensions, flags, palette count and palette) is copied whole, and only bytes 2 to 5 are
      // rewritten afterwards.
      int s = (a[0] & 0xFF) << 8 | ((a[1] & 0xFF) + 2);
      // The output is the header plus one byte per pixel.
      byte[] r = new byte[s + (w * h)];
      System.arraycopy(a, 0, r, 0, s);

      // Width and height are stored big-endian in bytes 2-3 and 4-5.
      r[2] = (byte)((w >> 8) & 0xFF);
      r[3] = (byte)(w & 0xFF);
      r[4] = (byte)((h >> 8) & 0xFF);
      r[5] = (byte)(h & 0xFF);

      // The source row stride is the sheet's own width, so pixel (x+j, y+u) sits at
      // s+(y+u)*tw+x+j. Example: tw 100, x 16, y 19 reads the first row at s+1916.
      int tw = (a[2] & 0xFF) << 8 | (a[3] & 0xFF);
      for (int u=0; u<h; u++)
      {
        for (int j=0; j<w; j++)
        {
          r[s+(u*w+j)] = a[s+((y+u)*tw+(x+j))];
        }
      }
      return r;
    }

    public static void transformImage(byte[] r, int[] flags) {
        // Reads the same header layout as chopOutImage and permutes the pixel bytes in place; the
        // palette is left untouched.
        int s = (r[0] & 0xFF) << 8 | ((r[1] & 0xFF) + 2);
        int w = (r[2] & 0xFF) << 8 | (r[3] & 0xFF);
        int h = (r[4] & 0xFF) << 8 | (r[5] & 0xFF);
        if (flags != null) {
            // Scratch buffer that receives each transformed result before it is copied back over
            // the pixels.
            byte[] rg = new byte[w*h];
            for (int i=0; i<flags.length; i++) {
                int hm = h-1, wm = w-1;
                // Mirror reverses each row: with w 3, a row a,b,c becomes c,b,a.
                if ((flags[i] & IMAGE_MIRROR) == IMAGE_MIRROR) {
                    for (int u=0; u<h; u++) {
                        for (int j=0; j<w; j++) {
                            rg[u*w+j] = r[s + (u*w+(wm-j))];
                        }
                    }
                }
                //FLIP
                else if ((flags[i] & IMAGE_FLIP) == IMAGE_FLIP) {
                    // Row u takes source row h-1-u, which turns the image upside down.
                    for (int u=0; u<h; u++) {
                        for (int j=0; j<w; j++) {
                            rg[u*w+j] = r[s + ((hm-u)*w+j)];
                        }
                    }
                }
                //ROTATE CLOCKWISE
                else if ((flags[i] & IMAGE_ROTATE_90) == IMAGE_ROTATE_90) {
                    // Output index k=u*w+j is read from source row h-1-(k%h), column k/h, laying
                    // the picture out rotated. Width and height are swapped after this flag.
                    for (int u=0; u<h; u++) {
                        for (int j=0; j<w; j++) {
                            rg[u*w+j] = r[s + ((hm-(u*w+j)%h)*w+(u*w+j)/h)];
                        }
                    }
                }
                //ROTATE COUNTER CLOCKWISE
                else if ((flags[i] & IMAGE_ROTATE_270) == IMAGE_ROTATE_270) {
                    for (int u=0; u<h; u++) {
                        for (int j=0; j<w; j++) {
                            rg[u*w+j] = r[s + (((u*w+j)%h)*w+(wm-(u*w+j)/h))];
                        }
                    }
                }
                // The 180 bit reverses the whole pixel sequence. With the counter-clockwise bit,
                // the quarter-turn result is first written back so that the reversal applies to
                // it.
                if ((flags[i] & IMAGE_ROTATE_180) == IMAGE_ROTATE_180 || (flags[i] & IMAGE_ROTATE_COUNTER_CLOCKWISE) == IMAGE_ROTATE_COUNTER_CLOCKWISE) {
                    if ((flags[i] & IMAGE_ROTATE_COUNTER_CLOCKWISE) == IMAGE_ROTATE_COUNTER_CLOCKWISE)
                        System.arraycopy(rg, 0, r, s, rg.length);
                    for (int u=0; u<h; u++) {
                        for (int j=0; j<w; j++) {
                            rg[u*w+j] = r[s + rg.length-1-(u*w+j)];
                        }
                    }
                }
                // Between flags the result is written back so the next flag starts from it; the
                // last flag relies on the copy after the loop.
                if (i < flags.length-1)
                    System.arraycopy(rg, 0, r, s, rg.length);
                // Quarter turns exchange the dimensions, which also sets the stride used by the
                // next flag.
                if ((flags[i] & IMAGE_ROTATE_90) == IMAGE_ROTATE_90 || (flags[i] & IMAGE_ROTATE_270) == IMAGE_ROTATE_270) {
                    int t = w;
                    w = h;
                    h = t;
                }
            }
            System.arraycopy(rg, 0, r, s, rg.length);
        }
        // Header dimensions are rewritten even when flags is null; in that case they stay
        // unchanged.
        r[2] = (byte)((w >> 8) & 0xFF);
        r[3] = (byte)(w & 0xFF);
        r[4] = (byte)((h >> 8) & 0xFF);
        r[5] = (byte)(h & 0xFF);
    }

    /**
     * Reads a length-prefixed image block from the stream and converts it.
     */
    public static Image createPNG(InputStream in) {
        return createPNG(getBytes(in));
    }

    // builds a PNG file (IHDR, PLTE, optional tRNS, stored IDAT, IEND) from the indexed image data
    public static Image createPNG(byte[] r) {
        // Returns null if writing the stream fails; exceptions from Image.createImage are not
        // IOExceptions and are not caught here.
        Image img = null;
        try {
            int w = (r[2] & 0xFF) << 8 | (r[3] & 0xFF);
            int h = (r[4] & 0xFF) << 8 | (r[5] & 0xFF);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // PNG signature followed by the IHDR length and type. The CRC written below covers the
            // bytes from offset 12, which is the chunk type onward.
            dos.write(new byte[] {(byte)0x89,0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A,0x00,0x00,0x00,0x0D,0x49,0x48,0x44,0x52});
            dos.writeInt( w );
            dos.writeInt( h );
            // Bit depth comes from bits 3 to 6 of header byte 6 and the colour type from its low
            // three bits; compression, filter and interlace are all 0.
            dos.write(new byte[] {(byte)(((r[6] >> 3) & 0x0F)),(byte)(r[6] & 0x07),0x00,0x00,0x00});

            dos.writeInt(crc(baos.toByteArray(),12));
            // 37 = 8 for the signature + 25 for the IHDR chunk + 4 for the PLTE length, so the
            // next CRC starts at the PLTE type.
            int offset = 12+25;
            byte c = r[7];
            // Palette entry count from header byte 7, read as unsigned so that 0x80 gives 128
            // rather than -128.
            int l = c < 0 ? 256 + c : c;
            // palette size
            dos.writeInt( 3*l );
            dos.write( new byte[] {0x50,0x4C,0x54,0x45});
            // The palette is 3*l RGB bytes starting at header byte 8, copied unchanged.
            dos.write(r, 8, 3*l);

            dos.writeInt(crc(baos.toByteArray(),offset));
            // Skips the PLTE type, data and CRC plus the next chunk's length: 4+3l+4+4.
            offset = offset+12+(3*l);
            // In the input, pixel data follows the palette directly at 8+3*l.
            int tpo = 8+3*l;

            // transparency chunk
            if ((r[6] & 0x80) > 0) {
                dos.writeInt(1);
                dos.write(new byte[] {0x74, 0x52, 0x4E, 0x53});
                dos.writeByte(0);
                dos.writeInt(crc(baos.toByteArray(),offset));
                // 13 = 4 for the type + 1 data byte + 4 for the CRC + 4 for the IDAT length.
                offset=offset+13;
            }

            // pixel bytes plus one filter byte per row
            int pixels = w*h;
            // Adds one filter byte per row, since pixels/w equals h. Example 16 by 19: 304 pixels
            // + 19 = 323 bytes. The data is one stored block, so this total must fit in 16 bits.
            int idatLength = pixels+pixels/w;
            // 11 extra bytes: a 2-byte stream header, a 5-byte block header (final flag, length
            // and its complement) and a 4-byte checksum.
            byte[] z = new byte[idatLength+11];
            z[0] = (byte)0x78;
            z[1] = (byte)0xDA;
            z[2] = (byte)0x01;
            // Block length written little-endian, then its bitwise complement, as the stored-block
            // format requires.
            z[3] = (byte)(idatLength&0xFF);
            z[4] = (byte)((idatLength>>8)&0xFF);
            z[5] = (byte)((idatLength^0xFF)&0xFF);
            z[6] = (byte)(((idatLength>>8)^0xFF)&0xFF);
            // Row u goes to offset 8+u*(w+1); the byte before it stays 0, meaning filter type
            // none.
            for (int u=0; u<h; u++)
                System.arraycopy(r, tpo + u*w, z, 8+u*(w+1), w);
            // Checksum of the uncompressed bytes from index 7 (the first filter byte) up to the
            // trailer. It keeps two running sums modulo 65521 and packs them high and low, written
            // big-endian.
            int s1=1, s2=0;
            for (int i=7; i < z.length-4; i++) {
                s1=(s1+(z[i] & 0xFF))%65521;
                s2=(s2+s1)%65521;
            }
            int checkSum = (s2<<16) + s1;
            z[z.length-4] = (byte)((checkSum >> 24) & 0xFF);
            z[z.length-3] = (byte)((checkSum >> 16) & 0xFF);
            z[z.length-2] = (byte)((checkSum >> 8) & 0xFF);
            z[z.length-1] = (byte)(checkSum & 0xFF);

            dos.writeInt( z.length );
            dos.write(new byte[] {0x49,0x44,0x41,0x54});

            dos.write( z );
            // The IDAT CRC covers everything from offset, the IDAT type, to the end of z.
            dos.writeInt(crc(baos.toByteArray(),offset));
            // An empty IEND chunk with its fixed CRC ends the file.
            dos.write( new byte[] {0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte)0xAE, 0x42, 0x60, (byte)0x82});

            z = baos.toByteArray();
            dos.close();
            img = Image.createImage(z, 0, z.length);
        }
        catch (IOException ioe) {
            img = null;
        }
        return img;
    }

    /**
     * The table is built lazily on first use and shared by all callers. Each CRC runs from offset
     * to the end of what has been written so far, so every call covers exactly the chunk just
     * finished.
     */
    private static int crc(byte[] chunk, int offset) {
        if (crcTable == null) {
                crcTable = new long[256];
                for (int i=0; i < 256; i++) {
                    long c = i;
                    for (int k = 0; k < 8; k++) {
                        c = (c & 1) == 1 ? 0xEDB88320L ^ (c >> 1) : (c >> 1);
                    }
                    crcTable[i] = c;
                }
        }
        // Standard inversion of the register before and after the loop.
        long crc = 0xffffffffL;
        for (int i=offset; i < chunk.length; i++) {
            crc = crcTable[(int)((crc ^ chunk[i]) & 0xFF)] ^ (crc >> 8);
        }
        return (int)(crc ^ 0xffffffffL);
    }


    /**
     * Renders the lives count, health bar and six-digit score into statusBarImage; paint copies it
     * to the screen only when updateStatus is set.
     */
    public void drawStatusbar() {
        statusBarSurface.setColor(6, 0, 238);
        statusBarSurface.fillRect(0, 0, screenWidth, statusBarHeight);

        int x = 1;

        // The options label goes to the right edge or the left start, depending on the inherited
        // layout setting. When it is on the left, everything else shifts right by its width plus
        // 3.
        if (KEY_OPTIONS == BSG_OPTIONS_LAYOUT_RIGHT) {
            statusBarSurface.drawImage(optionsImage, screenWidth-optionsImage.getWidth(), 0, 20);
        }
        if (KEY_OPTIONS == BSG_OPTIONS_LAYOUT_LEFT) {
            statusBarSurface.drawImage(optionsImage, 0, 0, 20);
            x += optionsImage.getWidth()+3;
        }

        int multiplier = 100000;
        statusBarSurface.drawImage(headimage, x, 0, 20);
        x +=8;
        // Only lives 0 to 9 get a digit. Negative lives show 0, and 10 or more draw nothing.
        if(lives<10) {
          if(lives<0) {
            statusBarSurface.drawImage(digits[0], x, 1, 20);
          }
          else {
            statusBarSurface.drawImage(digits[lives], x, 1, 20);
          }
        }
        x +=8;

        // draw health bar
        statusBarSurface.setColor(0, 0, 0);
        statusBarSurface.drawRect(x, 1, 26, 3);
        // Clamping here also changes the stored life value, not just the drawing.
        if(life > 50) life=50;
        if(life < 0) life=0;
        statusBarSurface.setColor(0, 255, 0);
        // The bar is 26 wide with 25 inner pixels: green covers life/2 and red the rest. Example
        // life 30: 15 green pixels, then 10 red starting at x+16.
        if(life > 0) statusBarSurface.fillRect(x+1, 2, (life/2), 2);
        statusBarSurface.setColor(255, 0, 0);
        statusBarSurface.fillRect((x+1) + (life/2), 2, (26 - (life/2)) - 1, 2);
        x +=30;

        // Six digits, most significant first: score 1234 draws 0,0,1,2,3,4. Anything above 999999
        // loses its top digits through the %10.
        for(int i=6;i>0;i--) {
          statusBarSurface.drawImage(digits[(score/multiplier)%10], x, 1, 20);
          multiplier/=10;
          x +=(digits[0].getWidth() + 1);
        }
    }


    /**
     * Resets per-attempt state for currentlevel, both at level start and after each death.
     * currentlevel must be 1 to 10 for the time table lookup.
     */
    public void levelInit() {
     // restore collected pickups to their original types
     for(int b = 1;b < 102;b+=2) {
       if(obstacleMap[b] == 97) { obstacleMap[b] = EXTRATIMEFLOOR; }
       if(obstacleMap[b] == 98) { obstacleMap[b] = EXTRATIME; }
       if(obstacleMap[b] == 99) { obstacleMap[b] = EXTRATIMECEILING; }
       if(obstacleMap[b] == 100) { obstacleMap[b] = HEALTHFLOOR; }
       if(obstacleMap[b] == 101) { obstacleMap[b] = HEALTHCEILING; }
       if(obstacleMap[b] == 102) { obstacleMap[b] = 21; }
       if(obstacleMap[b] == 103) { obstacleMap[b] = INVINCIBILITYFLOOR; }
     }
     // The next key press restarts the countdown from the full limit via timeWait2.
     timeWait = true;
     updateStatus       = true;
     // The player starts on the floor resting line.
     charYoffset2 = screenHeight-(TILEHEIGHT + CHARHEIGHT);
     // Easy gives the largest pickup bonus and hard the smallest.
     if(difficulty == 0) { timeAddition = 220; }
     if(difficulty == 1) { timeAddition = 98; }
     if(difficulty == 2) { timeAddition = 82; }
     if(difficulty == 0) {
       levelTimelimits[0] = 80;
       levelTimelimits[1] = 75;
       levelTimelimits[2] = 65;
       levelTimelimits[3] = 25;
       levelTimelimits[4] = 130;
       levelTimelimits[5] = 130;
       levelTimelimits[6] = 25;
       levelTimelimits[7] = 65;
       levelTimelimits[8] = 105;
       levelTimelimits[9] = 85;
     }
     if(difficulty == 1) {
       levelTimelimits[0] = 60;
       levelTimelimits[1] = 57;
       levelTimelimits[2] = 46;
       levelTimelimits[3] = 30;
       levelTimelimits[4] = 98;
       levelTimelimits[5] = 98;
       levelTimelimits[6] = 30;
       levelTimelimits[7] = 46;
       levelTimelimits[8] = 79;
       levelTimelimits[9] = 64;
     }
     if(difficulty == 2) {
       levelTimelimits[0] = 40;
       levelTimelimits[1] = 38;
       levelTimelimits[2] = 34;
       levelTimelimits[3] = 17;
       levelTimelimits[4] = 65;
       levelTimelimits[5] = 65;
       levelTimelimits[6] = 16;
       levelTimelimits[7] = 33;
       levelTimelimits[8] = 53;
       levelTimelimits[9] = 43;
     }
     timeOffset = 0;
     clearKeys();
     sliding = false;
     // Example: level 1 on difficulty 0 allows 80 s, so startTime becomes now + 80000 ms and timer
     // 8000.
     startTime = new Date().getTime() + (levelTimelimits[currentlevel-1]*1000L);
     timer =(int)((startTime - new Date().getTime())/10);
     life               = 50;
     slashframe         = 0;
     flipDraw           = true;
     flipping           = false;
     sceneryAnim         = 0;
     minelineX        = 0;
     obstacleMarker = 0;
     sceneryMarkerA  = 0;
     sceneryMarkerB  = 0;
     sceneryMarkerC  = 0;
     floor            = true;
     deathcounter       =0;
     scenerycycle       =0;
     poweruptimer       =0;
     poweruptype        =0;
     tdcounter  = 10;
     // Level caption shown for ten frames once play starts.
     tdstring   = langT[5] + currentlevel;
     // Scroll starts at 40 pixels; backward movement stops at 25.
     xOffSet             = 40;
     onground        = true;
     CTRLUP        = false;
     CTRLDOWN      = false;
     CTRLLEFT      = false;
     CTRLRIGHT     = false;
     CTRLGAMEA     = false;
     CTRLGAMEB     = false;
     fall            = false;
     sdcycle = 0;
     jump              = 0;
     fallspd           = 0;
     xspd              = 0;
     runCycle           = 0;
     cycle             = 1;
     // Redraws the ground strip for the new xOffSet from whatever the tile arrays currently hold.
     drawBackBuffer();
    }

    /**
     * Crops by drawing the source at (x, y) into a new mutable image of the given size. x and y
     * are passed negative to pick a region.
     */
    public Image getImage(Image image, int width, int height, int x, int y) {
        Image image2 = Image.createImage(width, height);
        image2.getGraphics().drawImage(image, x, y, 20);
        return image2;
    }

    /**
     * Starts a new game at level 1 with 3 lives. setvars must run before loadLevel, because
     * initConversation measures faceImages[0]. levelInit runs before defineLevels and loadLevel,
     * and the final drawBackBuffer uses the loaded tiles. The gauge tracks progress, and
     * DISPLAY_CANVAS goes to the command listener when everything is ready.
     */
    public void startGame(int dm, Gauge pb) {

       gamecomplete       =  false;
       allowquit = false;
       difficulty = dm;
       if(!loadedstartgame) { setvars(); };
       pb.setValue(10);
       converse = true;
       deathcounter       = 0;
       currentlevel       = 1;
       score              = 0;
       lives              = 3;
       levelInit();
       pb.setValue(20);
       defineLevels();
       pb.setValue(30);
       try {
         loadLevel(pb, null);
       }
       catch (IOException ioe) { }
       pb.setValue(60);
       drawBackBuffer();
       pb.setValue(100);
       // Clearing startTime and pausedTime leaves the countdown to be set by timeWait2 once the
       // level actually begins.
       startTime = 0;
       pausedTime = 0;
       commandListener.commandAction(DISPLAY_CANVAS, this);
    }


    // loading a level from a bit of the main jar file
       public void loadLevel(Gauge pb, DataInputStream dis)
        throws IOException {

       // Reads /LevelN.dat into obstacleMap, pads and scales it, then starts the level's opening
       // conversation and clears the end-of-level flags. Read errors are printed, and the level
       // keeps whatever entries were already in the array.
       try {
        InputStream levelFile = getClass().getResourceAsStream("/Level"+currentlevel+".dat");
        DataInputStream din = new DataInputStream(levelFile);
        int rowcount;

        int i = 0;

        // The count is the low byte of the first int, minus one. Pairs of one type byte and one
        // int x then fill slots 1 and 2, 3 and 4, and so on. Example: count 21 gives rowcount 20
        // and ten entries in slots 1 to 20.
        rowcount = (byte)din.readInt();
        rowcount--;
        for (i = 0; i < rowcount; i+=2) {
          obstacleMap[i+1] = din.readByte();
          obstacleMap[i+2] = din.readInt();
        }
        levelFile.close();

        // add blanks at end
        for (i=rowcount+1;i<rowcount+9;i+=2) {
          obstacleMap[i] = 111;
          obstacleMap[i+1] = 9999;
        }

      // multiply everything up to fill the display
      for (i = 2; i < 100; i+=2) {
        obstacleMap[i] *= scMul;
        obstacleMap[i] /= scDiv;
        obstacleMap[i] *= 20;
      }
      levelendbarrier *= scMul;
      levelendbarrier /= scDiv;
      }
      catch(Exception e) { System.out.println("\n"+e.toString()); }

       // Each level has its own opening script at langT[8+level].
       if(currentlevel == 1) {
         initConversation(langT[9]);
       }
       if(currentlevel == 2) {
         initConversation(langT[10]);
       }
       if(currentlevel == 3) {
         initConversation(langT[11]);
       }
       if(currentlevel == 4) {
         initConversation(langT[12]);
       }
       if(currentlevel == 5) {
         initConversation(langT[13]);
       }
       if(currentlevel == 6) {
         initConversation(langT[14]);
       }
       if(currentlevel == 7) {
         initConversation(langT[15]);
       }
       if(currentlevel == 8) {
         initConversation(langT[16]);
       }
       if(currentlevel == 9) {
         initConversation(langT[17]);
       }
       if(currentlevel == 10) {
         initConversation(langT[18]);
       }

      lccounter = 0;
      System.gc();
      onground = true;
      dead = false;
      gameover = false;
      levelClear = false;
      won = false;
      keyPressed = false;
      updateStatus       = true;
      System.gc();

    }

  /**
   * Shows the canvas, then rebuilds the already incremented currentlevel; errors while loading are
   * ignored.
   */
  public void nextLevel(Gauge pb)
  {

    commandListener.commandAction(DISPLAY_CANVAS, this);

    try {
        levelInit();
        defineLevels();
        loadLevel(pb, null);

    } catch(Exception e) { }
    drawBackBuffer();
    pb.setValue(100);
    startTime = 0;
    pausedTime = 0;
  }

    /**
     * Serialises level, lives, score and difficulty as four big-endian ints, 16 bytes in all,
     * which loadGame reads back in the same order. The position within a level is not stored, so
     * loading restarts that level.
     */
    public byte[] saveGame(Gauge pb)
    {
        byte[] data = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream das = new DataOutputStream(bas);
            das.writeInt(currentlevel);
            das.writeInt(lives);
            das.writeInt(score);

            das.writeInt(difficulty);
            pb.setValue(80);
            data = bas.toByteArray();
        }
        catch (Exception e) {
            System.out.println("Error Creating Save Data");
        }
        return data;
    }

    /**
     * Restores the four saved values, then rebuilds the level in the same order as startGame. Any
     * error is printed and leaves the state partly restored.
     */
    public void loadGame(byte[] SAVEGAME_DATA, Gauge pb)
    {
       pb.setValue(0);
       gamecomplete       = false;
       if(!loadedstartgame) { setvars(); };
       pb.setValue(30);
       System.gc();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(SAVEGAME_DATA);
            DataInputStream dis = new DataInputStream(bais);
            currentlevel = dis.readInt();
            lives = dis.readInt();
            score = dis.readInt();
            difficulty = dis.readInt();

            dis.close();
            pb.setValue(70);
            levelInit();
            defineLevels();
            pb.setValue(80);
            loadLevel(pb, null);
            drawBackBuffer();
            pb.setValue(100);
        }
        catch (Exception e) {
            System.out.println("Error Loading level");
        }
    }


    //for control from simulator and Keyboard
    public void control() {
       // Turns held control flags into movement state once per frame, before jumpRoutine and
       // flipRoutine run. collisionScenery later applies the resulting xspd, jump and flip.
       if (CTRLLEFT) {
        // Left from a standstill kicks back at -4. While moving right it brakes by 2 per frame and
        // releases the key once stopped.
        if(xspd == 0)
         xspd = -4;
        if(xspd > 0) { xspd-=2;
        if(xspd <= 0) { xspd = 0; CTRLLEFT = false; }
        }
        sliding = false;

        if(runCycle == 0) { runCycle = 1; }
       }
       if (CTRLRIGHT) {
        // Right accelerates by 1 up to 10. Medium adds another 1 up to 15 and hard another 1 up to
        // 20. Example on hard at xspd 12: only the second step applies, giving 13.
        if (xspd < 10)
          xspd += 1;
           if(difficulty==1)
             if (xspd < 15)
               xspd+=1;
           if(difficulty==2)
             if (xspd < 20)
               xspd+=1;
           sliding = false;
         if(runCycle == 0) { runCycle = 1; }
        }
           if (CTRLUP) {
             // Jumps only from a surface; jump 7 starts the seven-step arc in jumpRoutine.
             if (onground) {
              jump = 7;
              onground = false;
              sliding = false;
             }
           }
           if (CTRLSLIDE) {
            // From the floor, a flip starts only if the ceiling column two tiles ahead has a tile;
            // from the ceiling, the player always drops.
            if(floor) {
              if(upperground[(xOffSet/TILEWIDTH)+2] != 0) {
               flipping = true;
               sliding = false;
               CTRLDOWN = false;
              }
            }
            else
            {
              flipping = true;
              sliding = false;
              CTRLDOWN = false;
            }
           }
           if (CTRLFIRE) {
            // Starts a slash only when the previous one has finished.
            if(slashframe == 0) { slashframe = 1; sliding = false; }
           }
        if (CTRLDOWN) {
         if(onground) {
          sliding = true;
         }
       }
    }

    // This has to be triggered early on to handle incoming scenery
    public void workSceneryA() {
      // Advances the layer A window by one entry when the 13th entry is real (nonzero fourth slot)
      // and its quarter-speed screen x is left of the right edge. Example: xOffSet 400 and entry x
      // 464 give 3*64/12 = 16, which is on screen.
      if(sceneryMapA[sceneryMarkerA + (sceneryaheadA*4) -0] != 0) {
        if(((3*(sceneryMapA[sceneryMarkerA + (sceneryaheadA*4) -2] - xOffSet))/12)
        < getWidth()) sceneryMarkerA +=4;
      }
    }
    public void workSceneryB() {
      // Same for layer B, at half speed with an eight-entry window: 3*(x-xOffSet)/6.
      if(sceneryMapB[sceneryMarkerB + (sceneryaheadB*4) -0] != 0) {
        if(((3*(sceneryMapB[sceneryMarkerB + (sceneryaheadB*4) -2] - xOffSet))/6)
        < getWidth()) sceneryMarkerB +=4;
      }
    }
    /**
     * Per-frame physics and collision step. It applies tile effects, advances the scenery and
     * obstacle windows, tests the player box against the lookahead obstacles, resolves slashes,
     * gravity and surface clamps, then moves the player pixel by pixel. It is synchronized with
     * paint's obstacle block because both rewrite obstacleMap and obstacleMarker.
     */
    public synchronized void collisionScenery() {

     // Tile effects apply only while resting exactly on a surface; the tile checked is the column
     // one ahead of (xOffSet+2)/30.
     if (charYoffset2 == screenHeight-(TILEHEIGHT + CHARHEIGHT)) {
      if(lowerground[((xOffSet+2)/TILEWIDTH)+1] == 2) { playerInjured(10); }
      else if(lowerground[((xOffSet+2)/TILEWIDTH)+1] == 3) { xspd = 30*scMul/scDiv; }
      else if(lowerground[((xOffSet+2)/TILEWIDTH)+1] == 4) { xspd = 6*scMul/scDiv; }
     }
     if (charYoffset2 == 0+(TILEHEIGHT)) {
      if(upperground[((xOffSet+2)/TILEWIDTH)+1] == 2) { playerInjured(10); }
      else if(upperground[((xOffSet+2)/TILEWIDTH)+1] == 3) { xspd = 30*scMul/scDiv; }
      else if(upperground[((xOffSet+2)/TILEWIDTH)+1] == 4) { xspd = 6*scMul/scDiv; }
      // With no ceiling tile under it, the player starts falling back to the floor. The 1-pixel
      // nudge takes it off the ceiling resting line so the clamp below does not cancel the flip.
      if(upperground[((xOffSet)/TILEWIDTH)+1] == 0) {
       flipping = true;
       sliding = false;
       CTRLDOWN = false;
       charYoffset2 +=1;
      }
     }

        workSceneryA();
        workSceneryB();

     // When the fourth entry's x comes within the screen width, the window slides on by one entry.
     if(obstacleMap[obstacleMarker + 8]-xOffSet < this.getWidth()) {
      obstacleMarker += 2;
     }
     // Floor hazards sit directly on the floor tile, at screenHeight-30.
     int hazardFloorY = screenHeight-(TILEHEIGHT+HAZSIZE);
     int hbox1x = 0;
     int hbox1y = 0;
     int hbox1w = 0;
     int hbox1h = 0;

     // The player box is fixed at x 15; it is 16 by 28 standing and 31 by 12 sliding.
     int hbox2x  = charXoffset;
     int hbox2w  = CHARWIDTH;
     int hbox2h  = CHARHEIGHT;
     int slideOffset = 0;
     if(sliding) {

      hbox2w = SLIDINGWIDTH;
      hbox2h= SLIDINGHEIGHT;
      // On the floor the slide box sits at the bottom of the standing box, 16 pixels lower; on the
      // ceiling it stays at the top.
      if(floor) { slideOffset = CHARHEIGHT-SLIDINGHEIGHT; }
      else { slideOffset = 0; }
     }
     boolean collected = false;
     // Entry i of the window has its type at obstacleMarker+2i-1 and its x at obstacleMarker+2i.
     for (int i = 1; i <= lookahead; i+= 1) {
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLELOWFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = hazardFloorY;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLELOWCEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0+(TILEHEIGHT);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLEHIGHFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       // High hurdles are two hazards tall, 40 pixels.
       hbox1y = screenHeight-(TILEHEIGHT)-(HAZSIZE*2);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE*2;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLEHIGHCEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 5;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE*2;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }

      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLEFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = hazardFloorY;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLECEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0+(TILEHEIGHT);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         playerInjured(10);
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HEALTHFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       // Taken pickups are re-coded (100, 101, 102, 103 and 97 to 99) so they vanish from play
       // while levelInit can still restore them.
       hbox1y = screenHeight-(TILEHEIGHT)-(HAZSIZE/2);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         life += 20;
         updateStatus = true;
         obstacleMap[obstacleMarker + (i+i)-(1)] = 100;
         collected = true;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == HEALTHCEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0+(TILEHEIGHT)+(HAZSIZE/2);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         life += 20;
         updateStatus = true;
         obstacleMap[obstacleMarker + (i+i)-(1)] = 101;
         collected = true;
       }
      }

      // A mine spans the whole play height, so jumping does not avoid it. The hit also records
      // where paint flashes the vertical line.
      if(obstacleMap[obstacleMarker + (i+i)-(1)] == LMINEFLOOR || obstacleMap[obstacleMarker + (i+i)-(1)] == LMINECEILING) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0;
       hbox1w = HAZSIZE;
       hbox1h = screenHeight;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         minelineX = obstacleMap[obstacleMarker + (i+i)-0]+(HAZSIZE/2);
         playerInjured(10);
       }
      }

      // Code 21 is an invincibility pickup floating mid-screen, with the same effect as
      // INVINCIBILITYFLOOR.
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == 21) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = (screenHeight/2)-(HAZSIZE/4);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         poweruptype = 1;
         poweruptimer = 50;
         obstacleMap[obstacleMarker + (i+i)-(1)] = 102;
         collected = true;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == SLIDEFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       // Slide hazards float one slide-height off the surface. Example on the floor: the hazard's
       // bottom edge and a sliding player's top are both screenHeight-22, so the strict test
       // misses, while a standing player is hit.
       hbox1y = screenHeight-TILEHEIGHT-HAZSIZE-SLIDINGHEIGHT;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {

           playerInjured(10);

       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == SLIDECEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       // On the ceiling the hazard starts at y 22, where a sliding player's box ends, so only
       // sliding gets past.
       hbox1y = 0+(TILEHEIGHT)+(SLIDINGHEIGHT);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {

           playerInjured(10);

       }
      }
      // Ramps start a flip and nudge the player 1 pixel off its resting line so the clamp does not
      // end the flip at once.
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == RAMPUP) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = hazardFloorY;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         flipping = true;
         sliding = false;
         CTRLDOWN = false;
         charYoffset2 -=1;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == RAMPDOWN) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0+(TILEHEIGHT);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         flipping = true;
         sliding = false;
         CTRLDOWN = false;
         charYoffset2 +=1;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == INVINCIBILITYFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = hazardFloorY;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
         poweruptype = 1;
         poweruptimer = 50;
         obstacleMap[obstacleMarker + (i+i)-(1)] = 103;
         collected = true;
       }
      }

      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIMECEILING) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = 0+(TILEHEIGHT)+(HAZSIZE/2);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
        // On most levels the pickup adds 5 s to the clock and 3*timeAddition to the bonus. On
        // levels 4 and 7 it adds timeAddition*10 ms and timeAddition. Example, easy on level 4:
        // 2200 ms and 220.
        if(currentlevel != 4 && currentlevel != 7) {
         startTime+=5000;
         timeOffset += timeAddition*3;
        }
        else {
         startTime+=timeAddition*10;
         timeOffset += timeAddition;
        }
         obstacleMap[obstacleMarker + (i+i)-(1)] = 99;
         collected = true;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIME) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = (screenHeight/2)-(HAZSIZE/4);
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
        if(currentlevel != 4 && currentlevel != 7) {
             startTime+=5000;
             timeOffset += timeAddition*3;
        }
        else {
         startTime+=timeAddition*10;
         timeOffset += timeAddition;
        }

         obstacleMap[obstacleMarker + (i+i)-(1)] = 98;
         collected = true;
       }
      }
      if( (obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIMEFLOOR) ) {
       hbox1x = obstacleMap[obstacleMarker + (i+i)-0] - xOffSet;
       hbox1y = hazardFloorY;
       hbox1w = HAZSIZE;
       hbox1h = HAZSIZE;
       if(boundingBox(hbox1x,hbox1y,hbox1w,hbox1h,hbox2x,charYoffset2+slideOffset,hbox2w,hbox2h)) {
        if(currentlevel != 4 && currentlevel != 7) {
         startTime+=5000;
         timeOffset += timeAddition*3;
        }
        else {
         startTime+=timeAddition*10;
         timeOffset += timeAddition;
        }

         obstacleMap[obstacleMarker + (i+i)-(1)] = 97;
         collected = true;
       }
      }

     }
     // The window skips only one entry per frame, even if several pickups were collected.
     if(collected) {
       obstacleMarker +=2;
     }
     //fast little slice
     if(slashframe== 1) {
      // Slash reach is a box starting just in front of the player, 48 wide and 14 tall. Floor
      // hazards count only while the player is in the lower half of the screen, ceiling ones only
      // in the upper half.
      for (int i = 1; i <= lookahead; i+= 1) {
     int halfcharheight = screenHeight /2 - CHARHEIGHT/2;
      if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLEFLOOR || obstacleMap[obstacleMarker + (i+i)-(1)] ==LMINEFLOOR) {
         if(charYoffset2 > halfcharheight) {
         if( boundingBox(obstacleMap[obstacleMarker + (i+i) - 0]-xOffSet,screenHeight-TILEHEIGHT-HAZSIZE,HAZSIZE,HAZSIZE,charXoffset+CHARWIDTH,charYoffset2,CHARWIDTH*3,CHARHEIGHT/2) ) {
          // Code 11 starts the floor explosion run 11 to 14 and code 16 the ceiling run 16 to 19;
          // each destroyed hazard is worth 25 points.
          obstacleMap[obstacleMarker + (i+i)-(1)] = 11;
          score += 25;
          updateStatus = true;
         }
        }
      }
      if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLECEILING || obstacleMap[obstacleMarker + (i+i)-(1)] ==LMINECEILING) {
         if(charYoffset2 <= halfcharheight) {
         if( boundingBox(obstacleMap[obstacleMarker + (i+i) - 0]-xOffSet,0+TILEHEIGHT,HAZSIZE,HAZSIZE,charXoffset+CHARWIDTH,charYoffset2+CHARWIDTH,CHARWIDTH*3,CHARHEIGHT/2) ) {
          obstacleMap[obstacleMarker + (i+i)-(1)] = 16;
          score += 25;
          updateStatus = true;

         }
        }
      }
      }
      }

     // Jumping or flipping cancels gravity. Otherwise fall speed builds by 1 per frame up to
     // 5*scMul/scDiv.
     if(jump > 0 || flipping) { fall = false; fallspd=0; }
     if (jump == 0 && fallspd < 5*scMul/scDiv) {
       onground = false;
       fall = true;
       fallspd+=1;
     }

     int yspdtot = fallspd;
     // Horizontal pixels to move this frame: xspd 10 gives 5, and xspd -4 gives 2.
     int xcnt = Math.abs(xspd/2);

     if(flipping) { yspdtot = 0; }

     // Reaching the ceiling settles the player there and makes the ceiling its surface. A hard
     // landing while moving left also stops it.
     if(charYoffset2 <= 0+(TILEHEIGHT)) {
       if(yspdtot > 1 && xspd < 0) { xspd = 0; }
       charYoffset2 = 0+(TILEHEIGHT);
       yspdtot = 0;
       fall = false;
       fallspd = 0;
       onground = true;
       floor = false;
       jump = 0;
       if(floor == true) { flipping = false; }
     }
     if(charYoffset2 == 0+(TILEHEIGHT)) {yspdtot = 0;fall = false;onground = true;flipping = false;}// skulking on ceiling
     // The same settling happens on the floor line.
     if(charYoffset2 >= screenHeight-(TILEHEIGHT + CHARHEIGHT)) {
       if(yspdtot > 1 && xspd < 0) { xspd = 0; }
       charYoffset2 = screenHeight-(TILEHEIGHT + CHARHEIGHT);
       yspdtot = 0;
       fall = false;
       fallspd = 0;
       onground = true;
       floor = true;
       jump = 0;
       if(floor == false) { flipping = false; }
     }
     if(charYoffset2 == screenHeight-(TILEHEIGHT + CHARHEIGHT)) {yspdtot = 0;fall = false;onground = true;flipping = false;}//skulking on floor


     // Moves one pixel at a time on both axes until both budgets are spent; vertical steps go
     // toward the current surface.
     while(yspdtot>0||xcnt>0) {
      if(yspdtot>0) {
       if(floor == true) { charYoffset2+=1; }
       if(floor == false) { charYoffset2-=1; }
       yspdtot--;
      }
      if (xcnt > 0)
      {
       if( xcnt > 0 && xspd > 0) {
        // xspd/xspd is 1 for either sign, so each step is one pixel. Rightward movement stops at
        // levelendbarrier and leftward movement at 25.
        if(xOffSet - xspd/xspd < (levelendbarrier))
        {
         xOffSet += xspd/xspd;
        }
       }
       if( xcnt > 0 && xspd < 0) {
        if(xOffSet - xspd/xspd > (25)) {
         xOffSet -= xspd/xspd;
        }
       }

       xcnt--;
      }
     }
     if(life > 50) life=50;
    }

    /**
     * While flipping, moves the player flipratio pixels per frame away from its current surface;
     * collisionScenery ends the flip at the other surface.
     */
    public void flipRoutine()
    {
     if(flipping == true) {
         int flipnum = 0;
         //bottom
         if(floor == true) { flipnum = 1; }
         else { flipnum = -1; }
          charYoffset2 -= flipratio*flipnum;
     }
    }

    /**
     * Advances the jump by one step per frame. JUMPHEIGHT/7 is 4, so steps from 7 down move
     * 8,7,6,5,4,3,2 pixels, 35 in all: upward from the floor, downward from the ceiling.
     */
    public void jumpRoutine()
    {
         int jumpnum = 0;
         //bottom
         if(floor == true) { jumpnum = 1; }
         else { jumpnum = -1; }
         // The tests run from jump 1 upward so that each call lowers jump by exactly one. In the
         // reverse order a single call would cascade through all seven steps.
         if(jump == 1) { jump = 0; charYoffset2-=(((JUMPHEIGHT/7)-2)*jumpnum); }
         if(jump == 2) { jump = 1; charYoffset2-=(((JUMPHEIGHT/7)-1)*jumpnum); }
         if(jump == 3) { jump = 2; charYoffset2-=(((JUMPHEIGHT/7)-0)*jumpnum); }
         if(jump == 4) { jump = 3; charYoffset2-=(((JUMPHEIGHT/7)+1)*jumpnum); }
         if(jump == 5) { jump = 4; charYoffset2-=(((JUMPHEIGHT/7)+2)*jumpnum); }
         if(jump == 6) { jump = 5; charYoffset2-=(((JUMPHEIGHT/7)+3)*jumpnum); }
         if(jump == 7) { jump = 6; charYoffset2-=(((JUMPHEIGHT/7)+4)*jumpnum); }
       }

    /**
     * Called from paint; it acts only in phase 1 (tally and summary) or phase 2 (advance). Phase 2
     * sleeps 5 s on the painting thread while the melody plays.
     */
    public void levelComplete(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
        // Phase 2 moves to the next level through LEVEL_ENDED. After the last level it instead
        // ends the game and starts the closing script.
        if(lccounter == 2) {
          currentlevel++;
          lccounter = 0;
          System.gc();

          try{
            playSound(wonMelody);
            Thread.sleep(5000);
            if(currentlevel <= numlevels)
              commandListener.commandAction(LEVEL_ENDED, this);
            else {
              running = false;
              gamecomplete = true;
              currentlevel--;
              initConversation(langT[19]);
            }
          }
          catch(Exception exception) { }
          updateStatus = false;
          xOffSet = 0;
        }
        if(lccounter == 1) {
         // The score gains a tenth of the remaining time and a tenth of the bonus time, both kept
         // in hundredths. Example: timer 3500 and timeOffset 220 add 350 and 22.
         score = score+(timer/10);
         score = score+(timeOffset/10);
         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
         thescore = "";
         if(score<10)          thescore = "00000" + score;
         else if(score<100)    thescore="0000"+score;
         else if(score<1000)   thescore="000"+score;
         else if(score<10000)  thescore="00"+score;
         else if(score<100000) thescore="0"+score;
         else thescore=score+"";

         // Time used, in hundredths: limit*100 - timer + timeOffset, printed as seconds and
         // hundredths. Example: limit 80, timer 3500 and no bonus give 4500, shown as 45'0.
         int time = (levelTimelimits[currentlevel-1]*100) - timer;
         time = time + timeOffset;
         int ttime = time / 100;
         drawText(g, new String[]{langT[2] + currentlevel, langT[6], "", langT[0], ttime+"'"+(time-(ttime*100)), langT[4], thescore}, new Font[]{mediumFont, mediumFont, smallFont, smallFont, smallFont, smallFont, smallFont}, true, (getWidth()/2), 10, new int[] {200, 200, 255}, new int[] {0, 0, 0}, false);
         // Resets the clock for the next level.
         startTime = new Date().getTime() + (levelTimelimits[currentlevel-1]*1000L);
         lccounter = 2;
         updateStatus = false;
        }
    }
    /**
     * Draws a jagged bolt upward from (x, y). Each segment climbs 0 to 40 pixels and shifts 0 to
     * 20 sideways, alternating direction, with a short spur back down at each joint. Drawing stops
     * once y is above 3.
     */
    public void drawLightning(Graphics g, int x, int y) {
      boolean firststop = true;
      int l = 40;
      int sgn = -1;
      while(firststop) {
        int sy = generateRand(l);
        int sx = sgn*generateRand(20);
        g.setColor(0, 0, 255);
        // Blue lines on either side of a white core make each stroke three pixels wide.
        g.drawLine(x-1,y,x-sx, y-sy);
        g.drawLine(x+1,y,x-sx, y-sy);
        g.setColor(255, 255, 255);
        g.drawLine(x,y,x-sx, y-sy);
        x = x-sx;
        y = y-sy;
        // short spur back down from the new point
        int by = sy/2;
        int bx = sgn*(sx/2);
        g.setColor(0, 0, 255);
        g.drawLine(x-1,y,x-bx, y+by);
        g.drawLine(x+1,y,x-bx, y+by);
        g.setColor(255, 255, 255);
        g.drawLine(x,y,x-bx, y+by);
        // Dividing by -1 flips the sign, so -1 becomes 1 and 1 becomes -1.
        sgn/=-1;
        if(y < 3) { firststop = false; }
      }
    }
    /**
     * Returns a value from 0 to max. Negatives fold to non-negative, with Integer.MIN_VALUE
     * mapping to MAX_VALUE without overflow. The quotient by MAX_VALUE/max reaches max only at the
     * very top of the range; for example, max 2 almost always gives 0 or 1.
     */
    public int generateRand(int max) {
      int rand = random.nextInt();
      if (rand < 0)
        rand = -(rand+1);

      return rand / (Integer.MAX_VALUE/max);
    }
    /**
     * Draws the player, or the death animation and game-over box. It advances the run, slash and
     * death counters as it draws, so each paint is one animation step.
     */
    public void drawCharacter(Graphics g) {

  int halfcharheight = screenHeight /2 - CHARHEIGHT/2;

  // During a flip the sprite set switches at mid-screen: upright in the lower half, upside-down in
  // the upper half.
  if(flipping) {
    if(charYoffset2 > halfcharheight) {
      if(flipDraw == false) { flipDraw = true; }
    }
    if(charYoffset2 <= halfcharheight) {
      if(flipDraw == true) { flipDraw = false; }
    }
  }

     // While invincible, the player is drawn only when (timer%10)%4 is 0 or 1, which makes it
     // flicker. The death animation sits inside the same test.
     int invcount = timer%10;
     invcount%=4;
     // flicker while invincible
     if(poweruptype == 0 || (poweruptype == 1 && invcount < 2)) {
     int deathdowncount = -15;
     if(deathcounter == 0) {

       if(flipDraw) {


         if(!sliding) {

         if(jump == 0 && !fall) {
          if(xspd != 0) {
            // Legs use sprites 4,3,4,5 for runCycle 0 to 3, drawn 16 pixels below the body. The
            // tests run from 3 down so each call advances runCycle by one, and 4 wraps to 0.
            if(runCycle==3) { g.drawImage(player[5], charXoffset, charYoffset2 + 19-3, 20);runCycle = 4; }// Legs Images
            if(runCycle==2) { g.drawImage(player[4], charXoffset, charYoffset2 + 19-3, 20);runCycle = 3; }
            if(runCycle==1) { g.drawImage(player[3], charXoffset, charYoffset2 + 19-3, 20);runCycle = 2; }
            if(runCycle==0) { g.drawImage(player[4], charXoffset, charYoffset2 + 19-3, 20);runCycle = 1; }
          if(runCycle == 4) runCycle = 0;

          // The body frame follows the already advanced runCycle; no body is drawn here while a
          // slash frame replaces it.
          if(slashframe == 0) {// affected by status of slashing
            if(runCycle==3) { g.drawImage(player[1], charXoffset, charYoffset2, 20); }//Body Images
            if(runCycle==2) { g.drawImage(player[2], charXoffset, charYoffset2, 20); }
            if(runCycle==1) { g.drawImage(player[1], charXoffset, charYoffset2, 20); }
            if(runCycle==0) { g.drawImage(player[0], charXoffset, charYoffset2, 20); }
                   }
          }
          else
          {
           g.drawImage(player[4], charXoffset, charYoffset2 + 19-3, 20);
           if(slashframe == 0) {
            g.drawImage(player[1], charXoffset, charYoffset2 + 0, 20);
           }
          }
         }
         else
         {
          // In the air: the airborne body is drawn over the bent leg frame.
          if(slashframe == 0) {
              g.drawImage(player[9], charXoffset, charYoffset2 + 0, 20);
          }
          g.drawImage(player[8], charXoffset, charYoffset2 + 19-3, 20);
         }
         // Slash frames: 1 draws the wind-up body, and 2 and 4 draw the swing body with a fire
         // image in front.
         if(slashframe == 1) {
           g.drawImage(player[6], charXoffset, charYoffset2, 20);
         }
         if(slashframe == 2) {
           g.drawImage(player[7], charXoffset, charYoffset2, 20);
           g.drawImage(swordslashs[0],charXoffset+5, charYoffset2, 20);
         }
         if(slashframe == 4) {
           g.drawImage(player[7], charXoffset, charYoffset2, 20);
           g.drawImage(swordslashs[3],charXoffset+5, charYoffset2, 20);
         }
        }
        else {

          // The sliding sprite is aligned to the bottom of the standing box.
          g.drawImage(player[20], charXoffset,charYoffset2+(CHARHEIGHT-SLIDINGHEIGHT), 20);
        }
       }
       else {
         // Upside-down set: legs at the top and flipped bodies 9 pixels lower.
         if(!sliding) {
         // reversed
         if(jump == 0 && !fall) {
          if(xspd != 0) {
            if(runCycle==3) { g.drawImage(player[15], charXoffset, charYoffset2 + 0, 20);runCycle = 4; }// Legs Images
            if(runCycle==2) { g.drawImage(player[14], charXoffset, charYoffset2 + 0, 20);runCycle = 3; }
            if(runCycle==1) { g.drawImage(player[13], charXoffset, charYoffset2 + 0, 20);runCycle = 2; }
            if(runCycle==0) { g.drawImage(player[14], charXoffset, charYoffset2 + 0, 20);runCycle = 1; }
          if(runCycle == 4) runCycle = 0;
          if(slashframe == 0) {// affected by status of slashing
            if(runCycle==3) { g.drawImage(player[11], charXoffset, charYoffset2 + 12-3, 20); }//Body Images
            if(runCycle==2) { g.drawImage(player[12], charXoffset, charYoffset2 + 12-3, 20); }
            if(runCycle==1) { g.drawImage(player[11], charXoffset, charYoffset2 + 12-3, 20); }
            if(runCycle==0) { g.drawImage(player[10], charXoffset, charYoffset2 + 12-3, 20); }
          }
          }

          else
          {
            g.drawImage(player[14], charXoffset, charYoffset2 + 0, 20);
            if(slashframe == 0) {
             g.drawImage(player[11], charXoffset, charYoffset2 + 12-3, 20);
            }
          }
         }
         else
         {
         if(slashframe == 0) {
          g.drawImage(player[19], charXoffset, charYoffset2 + 12, 20);
         }
         g.drawImage(player[18], charXoffset, charYoffset2 + 0, 20);
         }
         if(slashframe == 1) {
           g.drawImage(player[16], charXoffset, charYoffset2 + 12-3, 20);
         }
         if(slashframe == 2) {
           g.drawImage(player[17], charXoffset, charYoffset2 + 12-3, 20);
           g.drawImage(swordslashs[0],charXoffset+5, charYoffset2 + 12, 20);
         }
         if(slashframe == 4) {
           g.drawImage(player[17], charXoffset, charYoffset2 + 12-3, 20);
           g.drawImage(swordslashs[3],charXoffset+5, charYoffset2 + 12, 20);
         }

        }
        else
        {
          // The ceiling slide sprite is pinned to the ceiling line rather than to charYoffset2.
          g.drawImage(player[21], charXoffset,0+(TILEHEIGHT), 20);
        }
       }
       // The slash steps 1 to 2 to 4 to 0. The tests run from 4 down so only one step happens per
       // frame.
       if(slashframe == 4) slashframe= 0;
       if(slashframe == 2) slashframe= 4;
       if(slashframe == 1) slashframe= 2;
     }
     if(deathcounter > 0) {

       g.setColor(0, 0, 0);
       // On the last life the game-over box is shown, with the score padded to five digits.
       if(lives < 0) {
         if(score<10)          thescore = "0000"+score;
         else if(score<100)    thescore="000"+score;
         else if(score<1000)   thescore="00"+score;
         else if(score<10000)  thescore="0"+score;
         else thescore=score+"";
         drawText(g, new String[]{langT[1], langT[4]+" "+thescore}, new Font[]{mediumFont, smallFont}, true, (getWidth()/2), 10, new int[] {200, 200, 255}, new int[] {0, 0, 0}, false);
       }
       // deathdowncount is -15, so "- deathdowncount - 15" cancels out. The sprite follows the
       // listed offsets, rising 24 pixels and then dropping.
       if (deathcounter == 55) g.drawImage(player[22], charXoffset, charYoffset2 - 2 - deathdowncount - 15, 20);
       if (deathcounter == 54) g.drawImage(player[22], charXoffset, charYoffset2 - 8 - deathdowncount - 15, 20);
       if (deathcounter == 53) g.drawImage(player[22], charXoffset, charYoffset2 -14 - deathdowncount - 15, 20);
       if (deathcounter == 52) g.drawImage(player[22], charXoffset, charYoffset2 -18 - deathdowncount - 15, 20);
       if (deathcounter == 51) g.drawImage(player[22], charXoffset, charYoffset2 -21 - deathdowncount - 15, 20);
       if (deathcounter == 50) g.drawImage(player[22], charXoffset, charYoffset2 -23 - deathdowncount - 15, 20);
       if (deathcounter == 49) g.drawImage(player[22], charXoffset, charYoffset2 -24 - deathdowncount - 15, 20);
       if (deathcounter == 48) g.drawImage(player[22], charXoffset, charYoffset2 -22 - deathdowncount - 15, 20);
       if (deathcounter == 47) g.drawImage(player[22], charXoffset, charYoffset2 -17 - deathdowncount - 15, 20);
       if (deathcounter == 46) g.drawImage(player[22], charXoffset, charYoffset2 -12 - deathdowncount - 15, 20);
       if (deathcounter == 45) g.drawImage(player[22], charXoffset, charYoffset2 -7 - deathdowncount - 15, 20);
       if (deathcounter == 44) g.drawImage(player[22], charXoffset, charYoffset2 -2 - deathdowncount - 15, 20);
       if (deathcounter == 43) g.drawImage(player[22], charXoffset, charYoffset2 +4 - deathdowncount - 15, 20);
       if (deathcounter == 42) g.drawImage(player[22], charXoffset, charYoffset2 +11 - deathdowncount - 15, 20);
       if (deathcounter == 41) g.drawImage(player[22], charXoffset, charYoffset2 +19 - deathdowncount - 15, 20);

      // After the fall, the counter skips to 3, leaving two more frames before the restart.
      if(deathcounter == 40) { if(lives>=0) { deathcounter = 3; } else { deathcounter = 3; System.gc(); } }
      // At 2, life refills. With no lives left the game ends via GAME_ENDED; otherwise the
      // decrement to 1 lets paint restart the level.
      if(deathcounter == 2) { life = 50;if(lives<0) { System.gc();gameover = true;currentlevel = 1; commandListener.commandAction(GAME_ENDED, this); } }
      deathcounter -= 1;
     }
    }
    }

    /**
     * Draws the six-digit score into scoreimageg from x 25, with one pixel between digits.
     */
    public void drawScore() {

         int xpos = 25;
         int multiplier = 100000;
         for(int i=6;i>0;i--) {
          scoreimageg.drawImage(digits[(score/multiplier)%10], xpos, 1, 20);
          multiplier/=10;
          xpos+=(digits[0].getWidth() + 1);
         }

   }

    /**
     * Draws the lines centred on posx from posy downward, each in its own font. The box is the
     * widest line plus 4 by the summed heights plus 2. notrans skips the fill, border outlines the
     * box, and the text is drawn in outcol.
     */
    public void drawText(Graphics g, String a[], Font f[], boolean border, int posx, int posy, int fillcol[], int outcol[], boolean notrans) {

          int overallwidth = 0;
          int woffset = 0;
          int overalldepth = 0;

          for(int i = 0;i < a.length;i++) {
            overallwidth = Math.max(f[i].stringWidth(a[i]), overallwidth);
            overalldepth += f[i].getHeight();
          }
          if (!notrans) {
            g.setColor(fillcol[0], fillcol[1], fillcol[2]);
            g.fillRect(posx - overallwidth/2 -2, posy -2, overallwidth+4, overalldepth+2);
          }
          g.setColor(outcol[0], outcol[1], outcol[2]);
          if(border)g.drawRect(posx - overallwidth/2 -2, posy -2, overallwidth+4, overalldepth+2);
          for(int i = 0;i < a.length;i++) {
           g.setFont(f[i]);
           g.drawString(a[i], posx, posy+woffset, Graphics.HCENTER | Graphics.TOP);
           woffset+=f[i].getHeight();
          }
    }

    public void drawTempDisplay(Graphics g) {
       // Level caption a quarter of the way down, with neither fill nor border.
       drawText(g, new String[]{tdstring}, new Font[]{smallFont}, false, (getWidth()/2), screenHeight/4, new int[] {100, 0,0}, new int[] {255, 67, 17}, true);

    }

    /**
     * Overlap test using strict inequalities, so boxes that only touch edges do not collide.
     * Example: box 1 at x 100 with width 20 and box 2 at x 80 with width 20 meet at 100 and return
     * false.
     */
    public boolean boundingBox(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2) {
      boolean rv = false;

      if( (x2 > x1 && x2 < x1+w1) || (x2+w2 > x1 && x2 < x1+w1) ) {
       if( (y2 > y1 && y2 < y1+h1) || (y2+h2 > y1 && y2 < y1+h1) ) {
        rv = true;
       }
      }

      return rv;
    }

    /**
     * Draws one frame from the shared state, layers back to front. It also runs the screen-level
     * logic: the conversation, the game-complete screen, the status strip, level completion, the
     * death restart, pause and cheats, and the time-out explosions.
     */
    public void paint(Graphics g) {
     if(drawGame == true) {

      int i;

         // Game drawing is clipped to the play area; the status strip is redrawn only when
         // flagged.
         g.setClip(0, 0, screenWidth,screenHeight);
         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE));
         g.setColor(10, 44, 23);
         g.fillRect(0, 0, screenWidth, getHeight());

     // Shifted up by one tile, the strip shows its ceiling row at the top. At
     // screenHeight-TILEHEIGHT its floor row fills the bottom tile height, and its ceiling row
     // falls outside the clip.
     g.drawImage(upperimage, 0, -TILEHEIGHT, 20);
     g.drawImage(upperimage, 0, screenHeight-TILEHEIGHT, 20);

      // The farthest layer moves at 3/39 of the scroll speed and is centred vertically.
      for (i = 1; i <= sceneryaheadC; i++) {
     if(sceneryMapC[sceneryMarkerC + (i+i+i+i) - (3)] != 0)
     {
      int sceneryoffsetxc = sceneryMapC[sceneryMarkerC + (i+i+i+i) - (2)] - xOffSet;
      int factc = 3;
      int widthc=50;
      g.drawImage(sceneryimage[sceneryMapC[sceneryMarkerC + (i+i+i+i) - (3)]-1], (factc*sceneryoffsetxc)/(widthc-11), screenHeight/2, 6);
     }
     }
        for (i = 1; i <= sceneryaheadA; i++) {
     // Layer A moves at quarter speed. Type 6 switches to its alternate image when myRand is 1;
     // other types use sceneryimage[type-1].
     if(sceneryMapA[sceneryMarkerA + (i+i+i+i) - (3)] == 6) { if(myRand==1) { g.drawImage(sceneryimage[sceneryMapA[sceneryMarkerA + (i+i+i+i) - (3)]-0], (3*(sceneryMapA[sceneryMarkerA + (i+i+i+i) - (2)] - xOffSet))/12, sceneryMapA[sceneryMarkerA + (i+i+i+i) - (1)], 6); } else { g.drawImage(sceneryimage[sceneryMapA[sceneryMarkerA + (i+i+i+i) - (3)]-1], (3*(sceneryMapA[sceneryMarkerA + (i+i+i+i) - (2)] - xOffSet))/12, sceneryMapA[sceneryMarkerA + (i+i+i+i) - (1)], 6); }}
     else if(sceneryMapA[sceneryMarkerA + (i+i+i+i) - (3)] != 0) { g.drawImage(sceneryimage[sceneryMapA[sceneryMarkerA + (i+i+i+i) - (3)]-1], (3*(sceneryMapA[sceneryMarkerA + (i+i+i+i) - (2)] - xOffSet))/12, sceneryMapA[sceneryMarkerA + (i+i+i+i) - (1)], 6); }
     }
     for (i = 1; i <= sceneryaheadB; i++) {
     // Layer B moves at half speed and is bottom-anchored. Type 2 alternates between the two
     // computer images with sceneryAnim.
     if(sceneryMapB[sceneryMarkerB + (i+i+i+i) - (3)] == 2) { if(sceneryAnim < 5) { g.drawImage(sceneryimage[sceneryMapB[sceneryMarkerB + (i+i+i+i) - (3)]-1], (3*(sceneryMapB[sceneryMarkerB + (i+i+i+i) - (2)] - xOffSet))/6, sceneryMapB[sceneryMarkerB + (i+i+i+i) - (1)], 36); } else { g.drawImage(sceneryimage[sceneryMapB[sceneryMarkerB + (i+i+i+i) - (3)]-0], (3*(sceneryMapB[sceneryMarkerB + (i+i+i+i) - (2)] - xOffSet))/6, sceneryMapB[sceneryMarkerB + (i+i+i+i) - (1)], 36); }}
     else if(sceneryMapB[sceneryMarkerB + (i+i+i+i) - (3)] != 0) { g.drawImage(sceneryimage[sceneryMapB[sceneryMarkerB + (i+i+i+i) - (3)]-1], (3*(sceneryMapB[sceneryMarkerB + (i+i+i+i) - (2)] - xOffSet))/6, sceneryMapB[sceneryMarkerB + (i+i+i+i) - (1)], 36); }

     }
     // Flashes the mine line for one frame after a mine hit.
     if(minelineX > 0) {
       g.setColor(255, 255, 255);
       g.drawLine(minelineX-xOffSet, 0+(TILEHEIGHT), minelineX-xOffSet, screenHeight-(TILEHEIGHT));
       g.setColor(100, 100, 255);
       g.drawLine(minelineX-1-xOffSet, 0+(TILEHEIGHT), minelineX-1-xOffSet, screenHeight-(TILEHEIGHT));
       g.drawLine(minelineX+1-xOffSet, 0+(TILEHEIGHT), minelineX+1-xOffSet, screenHeight-(TILEHEIGHT));

       minelineX = 0;
     }

     // Locks against collisionScenery while reading and advancing obstacle codes.
     synchronized (this) {
     boolean obstacleCleared = false;
     for (i = 1; i <= lookahead; i++) {
      // Codes below 11 are live hazards and pickups, codes above 20 the later pickup and ramp
      // types, and codes 11 to 19 explosions.
      if(obstacleMap[obstacleMarker + (i+i)-(1)] < 11) {
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLELOWFLOOR) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }}
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLELOWCEILING) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); } }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLEHIGHFLOOR) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT)-(HAZSIZE*2), 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT)-(HAZSIZE*2), 20); } }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == HURDLEHIGHCEILING) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT)+HAZSIZE, 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT)+HAZSIZE, 20); } }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLEFLOOR) { g.drawImage(baddie[0], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLASHABLECEILING) { g.drawImage(baddie[1], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == HEALTHFLOOR) { g.drawImage(baddie[2], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == HEALTHCEILING) { g.drawImage(baddie[2], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT)+(HAZSIZE/2), 20); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 8) { g.drawImage(sceneryimage[15], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT), 36); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == LMINEFLOOR) { g.drawImage(baddie[3], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
        else if(obstacleMap[obstacleMarker + (i+i)-(1)] == LMINECEILING) { g.drawImage(baddie[4], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
      }
      if(obstacleMap[obstacleMarker + (i+i)-(1)] > 20) {
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == 21) { g.drawImage(baddie[8], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, (screenHeight/2)-(HAZSIZE/4), 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIME) { g.drawImage(baddie[9], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, (screenHeight/2)-(HAZSIZE/4), 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLIDEFLOOR) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet,screenHeight-TILEHEIGHT-HAZSIZE-SLIDINGHEIGHT, 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet,screenHeight-TILEHEIGHT-HAZSIZE-SLIDINGHEIGHT, 20); } }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == SLIDECEILING) { if(sceneryAnim < 5) { g.drawImage(baddie[5], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet,0+(TILEHEIGHT)+SLIDINGHEIGHT, 20); } else { g.drawImage(baddie[7], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet,0+(TILEHEIGHT)+SLIDINGHEIGHT, 20); } }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == RAMPUP) { g.drawImage(baddie[10], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+(HAZSIZE/2)), 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == RAMPDOWN) { g.drawImage(baddie[11], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIMECEILING) { g.drawImage(baddie[9], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT)+SLIDINGHEIGHT, 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == INVINCIBILITYFLOOR) { g.drawImage(baddie[8], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
        if(obstacleMap[obstacleMarker + (i+i)-(1)] == EXTRATIMEFLOOR) { g.drawImage(baddie[9], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
      }
      if(obstacleMap[obstacleMarker + (i+i)-(1)] > 10 && obstacleMap[obstacleMarker + (i+i)-(1)] < 20) {
       if(obstacleMap[obstacleMarker + (i+i)-(1)] == 16) { g.drawImage(explosion[0], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 17) { g.drawImage(explosion[1], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 18) { g.drawImage(explosion[2], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 19) { g.drawImage(explosion[3], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, 0+(TILEHEIGHT), 20); }
       if(obstacleMap[obstacleMarker + (i+i)-(1)] == 11) { g.drawImage(explosion[0], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 12) { g.drawImage(explosion[1], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 13) { g.drawImage(explosion[2], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
       else if(obstacleMap[obstacleMarker + (i+i)-(1)] == 14) { g.drawImage(explosion[3], obstacleMap[obstacleMarker + (i+i)-0] - xOffSet, screenHeight-(TILEHEIGHT+HAZSIZE), 20); }
       // Explosion codes step one frame per paint. Reaching 15 or 20 moves the entry off to x -999
       // and slides the window on.
       obstacleMap[obstacleMarker + (i+i)-(1)] += 1;
       if(obstacleMap[obstacleMarker + (i+i)-(1)] == 15 || obstacleMap[obstacleMarker + (i+i)-(1)] == 20) {
          obstacleMap[obstacleMarker + (i+i)-(0)] = -999;
          obstacleCleared = true;
       }
      }
     }

     if (obstacleCleared) {
      obstacleMarker+=2;
     }
     }

      // Entry effect: a shrinking three-ring disc with two bolts, and the death sprite shown at
      // random.
      if(charEntry == true) {
       g.setColor(255, 255, 255);
       g.fillArc(0+(CHARWIDTH+6)- circlesize/2,screenHeight-(TILEHEIGHT)-(CHARHEIGHT/2)- circlesize/2, circlesize, circlesize, 0, 360);

       g.setColor(100, 100, 255);
       g.fillArc(0+(CHARWIDTH+6)- (circlesize-10)/2,screenHeight-(TILEHEIGHT)-(CHARHEIGHT/2)- (circlesize-10)/2, circlesize-10 , circlesize-10 , 0, 360);
       g.setColor(0, 0, 170);
       g.fillArc(0+(CHARWIDTH+6)- (circlesize-25)/2,screenHeight-(TILEHEIGHT)-(CHARHEIGHT/2)- (circlesize-25)/2, circlesize-25 , circlesize-25 , 0, 360);
         if(generateRand(2) == 0)
          g.drawImage(player[22], charXoffset, screenHeight-TILEHEIGHT, 36);
       drawLightning(g,20,screenHeight-(TILEHEIGHT)-(CHARHEIGHT/2));
       drawLightning(g,20,screenHeight-(TILEHEIGHT)-(CHARHEIGHT/2));
      }
      else{
      drawCharacter(g);

       // sceneryAnim cycles 0 to 9; values below 5 show one hazard frame and the rest show the
       // other.
       sceneryAnim+=1;
       if(sceneryAnim > 9) sceneryAnim = 0;

       // Roughly one frame in 40 adds a lightning bolt from the floor at a random x from 40 to
       // 120.
       if(generateRand(40) == 1)
        drawLightning(g,(generateRand(80)+40),screenHeight-TILEHEIGHT-1);

      }

      // The caption shows for ten frames, only when no level summary or conversation is up. Its
      // first frame clears keyPressed, so play waits for a new key press.
      if(tdcounter > 0 && lccounter==0&&converse==false) {
       if(tdcounter == 10) keyPressed = false;
       drawTempDisplay(g);
        tdcounter -= 1;
      }

      // cycle toggles between 0 and 1 on each unpaused frame.
      if (!paused && lccounter == 0) {
       cycle += 1;
       if(cycle == 2) cycle = 0;
      }

     // remaining-time bar
        int mytopbars = screenHeight-(6*TILEHEIGHT);
            g.drawImage(timeimage, 1, screenHeight-TILEHEIGHT-5, 36);
        // The bar shows the remaining share of the level time over screenHeight-60 pixels, filled
        // from the bottom. Example: mytopbars 13 and timer 4000 of 8000 give 6. It turns white at
        // 10 s or less (timer 1000).
        i = (timer*mytopbars)/(levelTimelimits[currentlevel-1] * 100);
        if (timer  > 1000) {
          g.setColor(0, 0, 0);
          if(timer  > 0)
          g.fillRect(2, 0+(TILEHEIGHT)+2+(mytopbars-i), 4, i+2);
          g.setColor(255, 0, 0);
          if(timer  > 0)
          g.fillRect(3, 0+(TILEHEIGHT)+3+(mytopbars-i), 2, i);
        }
        else
        {
          g.setColor(0, 0, 0);
          if(timer  > 0)
          g.fillRect(2, 0+(TILEHEIGHT)+2+(mytopbars-i), 4, i+2);
          g.setColor(255, 255, 255);
          if(timer  > 0)
          g.fillRect(3, 0+(TILEHEIGHT)+3+(mytopbars-i), 2, i);
        }

    }

    // The conversation screen draws over the game frame while converse is set.
    if(converse==true) {
      conversationSystem3(g);
    }
      // The End!
    if(gamecomplete && !converse) {
          // Final screen after the closing script. A key quits only once run has set allowquit, 5
          // s after this screen appears.
          g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
          g.setColor(0, 0, 0);
          g.fillRect(0, 0, screenWidth, getHeight());
          g.setColor(0, 255, 255);
          g.drawRect(0, 0, screenWidth, getHeight());
          g.setColor(255, 0, 255);
          g.drawRect(1, 1, screenWidth-2, getHeight()-2);
          g.drawString(langT[8],screenWidth/2,getHeight()/4, Graphics.HCENTER | Graphics.TOP);
          g.drawString(langT[4],screenWidth/2,getHeight()/2, Graphics.HCENTER | Graphics.TOP);
          if(score<10)          thescore="00000" + score;
          else if(score<100)    thescore="0000"+score;
          else if(score<1000)   thescore="000"+score;
          else if(score<10000)  thescore="00"+score;
          else if(score<100000) thescore="0"+score;
          else thescore=score+"";
          g.drawString(thescore, screenWidth/2, (getHeight()/2)+15, Graphics.HCENTER | Graphics.TOP);
          if(keyPressed&&allowquit) {
           System.gc();
           gameover = true;
           currentlevel = 1;
           commandListener.commandAction(GAME_ENDED, this);
         }
    }

    // The status strip is copied only when something changed and no summary or conversation covers
    // the screen.
    if (updateStatus && lccounter == 0 && !converse) {
     // Clear area, draw statusimage to display and
     // then reset flag...
     g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
     drawStatusbar();
     g.drawImage(statusBarImage, 0, screenHeight, 20);
     updateStatus = false;
    }


   // levelComplete is called every frame while the player is alive but acts only in phases 1 and
   // 2; reaching levelendbarrier starts phase 1.
   if(!paused && !gamecomplete) {
    if(lccounter == 2) { levelComplete(g);  }
    if(deathcounter == 0 && drawGame) levelComplete(g);
    if (xOffSet >= (levelendbarrier) && drawGame == true && deathcounter == 0) {//activate level complete
     if(lccounter == 0) lccounter = 1;
     levelComplete(g);
    }
    // drawCharacter has just lowered deathcounter to 1, so the level restarts in this same frame.
    if (deathcounter == 1) { deathcounter = 0; drawGame = true;levelInit(); }// restart the level after dying
   }

    // screen is paused
    if(paused) {

      drawText(g, new String[]{langT[3]}, new Font[]{smallFont}, false, (getWidth()/2), 20, new int[] {153, 204, 255}, new int[] {255, 67, 17}, true);
      // Cheats apply only while paused. Cheats 3 to 7 set level 5 to 9 and complete it, so play
      // resumes at levels 6 to 10. Cheat 1 works once per canvas, cheat 8 every time.
      if (cheatnum > 0) {
          if(cheatnum == 1 && !usedlifecheat) { cheatnum = 0; lives+=3; usedlifecheat = true; }
          if(cheatnum == 2) { cheatnum = 0; levelCompleteNext = true; }
          if(cheatnum == 3) { cheatnum = 0; currentlevel = 5;levelCompleteNext = true; }
          if(cheatnum == 4) { cheatnum = 0; currentlevel = 6;levelCompleteNext = true; }
          if(cheatnum == 5) { cheatnum = 0; currentlevel = 7;levelCompleteNext = true; }
          if(cheatnum == 6) { cheatnum = 0; currentlevel = 8;levelCompleteNext = true; }
          if(cheatnum == 7) { cheatnum = 0; currentlevel = 9;levelCompleteNext = true; }
          if(cheatnum == 8) { cheatnum = 0; lives+=30; }
          drawText(g, new String[]{"Cheat Activated"}, new Font[]{smallFont}, false, (getWidth()/2), 30, new int[] {153, 204, 255}, new int[] {255, 67, 17}, true);
          cheatnum = 0;
      }

   }
   // The complete-level cheat takes effect once play resumes.
   if(lccounter == 0 &&levelCompleteNext && !paused) {
    levelCompleteNext = false;
    lccounter = 1; levelComplete(g);
   }

   // explosions when the time has run out
   if(timer < 0 && drawGame == false)
   {
     // Thirty explosions at random positions, cycling through frames 0 to 3, then the player. x
     // spans slightly less than the screen width and is shifted 10 pixels left; y is treated the
     // same way.
     for(int i = 0; i < 30;i++)
     {
       if(sceneryAnim > 3) sceneryAnim = 0;
       myRand = random.nextInt() ;
       if (myRand < 0)
         myRand = -(myRand+1);
       myRand /= (Integer.MAX_VALUE/getWidth() + 20);
       int tempx = myRand-10;
       myRand = random.nextInt() ;
       if (myRand < 0)
         myRand = -(myRand+1);
       myRand /= (Integer.MAX_VALUE/getHeight() + 20);
       int tempy = myRand-10;

       g.drawImage(explosion[sceneryAnim],tempx, tempy, 20);
       sceneryAnim+=1;
     }
     drawCharacter(g);
     return;
   }
    }

    //Conversation System
    public void conversationSystem3 (Graphics g) {
     // Types the script one character per paint into two speech boxes, above and below a centre
     // caption, with a face at the left of each. Word wrap looks ahead to the next space, and a
     // full box waits for a key. After a key press (keyPressed2) the loop keeps running, so the
     // rest of the page appears at once.
     g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
     int HMARGIN = 2;
     int miscpad = 10;
     if(horizontalMarker == 0)
        horizontalMarker = (faceImages[0].getWidth() + miscpad);
     int fh = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL).getHeight();
     int ybuffer = 2;
     // space for one box above or below the centre caption
     int tltf = ((screenHeight+statusBarHeight)/2)-fh/2-1;

     // lines of text per box: three if they fit, otherwise two
     int boxlines;
     // Three lines fit when three font heights plus padding are below tltf. Example: fh 13 and
     // total height 80 give tltf 33, while three lines need 47, so two lines are used.
     if(2+fh+ybuffer+fh+ybuffer+fh+2 < tltf) {
       boxlines = 3;
     }
     else {
       boxlines = 2;
     }
     // Box height for that many lines. Leftover space is split: half goes to the box, and a
     // quarter of what then remains goes to the top margin. In the example above the box is 32,
     // leaving 1, so it does not grow.
     int basicboxheight = 5+fh*boxlines+ybuffer*(boxlines-1)-1;
     if(tltf-basicboxheight > 1) {
       basicboxheight+=(tltf-basicboxheight)/2;
       HMARGIN+=(tltf-basicboxheight)/4;
     }

     // The upper box is centred in the top half, and boxypos2 centres the lower box below the
     // caption; in the example above they are 0 and 47.
     int boxypos = (tltf/2)-(basicboxheight/2);
     int boxypos2 = (((screenHeight+statusBarHeight)/2)+(fh/2)+1) + ((tltf/2)-(basicboxheight/2));


      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      int blca = 0x222222;
      int bldcb = 0x00ff00;
      int bldcnt = 0x000000;
      boolean textdraw = true;

    // When a page is waiting for a key, the arrival of one clears both boxes.
    if(waitforkey3) {
        if(keyPressed2 == true) {
            waitforkey3 = false;
            CLEARBOXES = true;
            keyPressed2 = false;
            firstWord = true;
        }
    }

     // The first call of a conversation blanks the whole screen.
     if(CLEARSCREEN) {
      g.setColor(bldcnt);
      g.fillRect(0,0,getWidth(),getHeight());
         CLEARSCREEN = false;}
     if(CLEARBOXES) {
      g.setColor(blca);
      g.fillRect(3, boxypos, getWidth()-6, (basicboxheight));
      g.setColor(bldcb);
      g.drawRect(3, boxypos, getWidth()-6, (basicboxheight));
      g.setColor(0, 130, 0);
       g.drawString(langT[7],getWidth()/2,(((screenHeight+statusBarHeight)/2)-fh/2), Graphics.HCENTER | Graphics.TOP);
      g.setColor(blca);
      g.fillRect(3, boxypos2, getWidth()-6, (basicboxheight));
      g.setColor(bldcb);
      g.drawRect(3, boxypos2, getWidth()-6, (basicboxheight));
      g.drawImage(faceImages[0], 6, (boxypos)+3,20);
      g.drawImage(faceImages[1], 6, (boxypos2)+3,20);

      CLEARBOXES = false;
     }

     boolean doextraloop = true;

    while(doextraloop) {
      doextraloop = false;
     // '#' selects the lower box and '~' the upper one; the marker character itself is not drawn.
     if ((FULLCONVERSATION.substring((TextMarker+0), (TextMarker+1) )).equals("#")) {
      verticalMarker = boxypos2+HMARGIN;
      TextMarker+=1;
      convLastSpoke = false;
     }

     if ((FULLCONVERSATION.substring((TextMarker+0), (TextMarker+1) )).equals("~")) {
      verticalMarker = boxypos+HMARGIN;
      TextMarker+=1;
      convLastSpoke = true;
     }

     // At a word start, measures up to the next space. '%' and '^' set lineNumber to 1999 so the
     // next line break becomes a page break; 1999 plus 1 is 2000, which suppresses the arrow.
     if( (lookfornewword)) {
      int lookforspace = TextMarker;
      int lookforspace2 = horizontalMarker;
      boolean loopForSpace = false;

      while(!loopForSpace) {

       if ((FULLCONVERSATION.substring((lookforspace+0), (lookforspace+1) )).equals(" ")) {
        loopForSpace = true;
        lookfornewword = false;
       }
       if ((FULLCONVERSATION.substring((lookforspace+0), (lookforspace+1) )).equals("%")) {
        TextMarker+=1;
        loopForSpace = true;
        lookfornewword = false;
        lineNumber = 1999;
        lookforspace2 = 999;
       }
       if ((FULLCONVERSATION.substring((lookforspace+0), (lookforspace+1) )).equals("^")) {
        loopForSpace = true;
        lookfornewword = false;
        lineNumber = 1999;
        lookforspace2 = 999;
       }
       lookforspace2 += Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL).charWidth(FULLCONVERSATION.charAt(lookforspace));
       // If the word would pass width-8 and is not the first on the line, the line breaks. Once
       // more than boxlines lines are used it becomes a page break, and the next page continues in
       // the box of the last speaker.
       if((lookforspace2+3) >= (getWidth()-5) && !firstWord) {// extreme right of screen
        loopForSpace = true;
        lookfornewword = false;
    lineNumber+=1;
        if (lineNumber > boxlines-1) {
       if(lineNumber!=2000) {
        g.drawImage(arrowimage, screenWidth - 10, (verticalMarker)+9, 20);
       }
          movetonewpage = true;
          waitforkey3 = true;
          keyPressed2 = false;
          verticalMarker = boxypos + 7;
          lineNumber = 0;
          doextraloop = false;
       if(convLastSpoke) {
        verticalMarker = boxypos + HMARGIN;
       }
       else {
        verticalMarker = boxypos2 + HMARGIN;
       }
        }
        else {
         verticalMarker = (verticalMarker+fh+ybuffer);
         firstWord = true;
        }
        horizontalMarker = faceImages[0].getWidth() + miscpad;
       }
       lookforspace+=1;
      }
     }
     if(waitforkey3 == false) {
      // A single word too wide for an empty line is split here. A hyphen is inserted into the
      // script, or two at a page break, and typing continues on the next line.
      if(firstWord&&(horizontalMarker+Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL).charWidth(FULLCONVERSATION.charAt(TextMarker))+3 > (getWidth()-5)&& !(FULLCONVERSATION.substring((TextMarker+0), (TextMarker+1)).equals(" ")))) {
       lookfornewword = false;
    lineNumber+=1;
        if (lineNumber > boxlines-1) {
       if(lineNumber!=2000) {
        g.drawImage(arrowimage, screenWidth - 10, (verticalMarker)+9, 20);
       }
          movetonewpage = true;
          waitforkey3 = true;
          keyPressed2 = false;
          verticalMarker = boxypos + 7;
          lineNumber = 0;
          doextraloop = false;
          FULLCONVERSATION = FULLCONVERSATION.substring(0, TextMarker)+"--"+ FULLCONVERSATION.substring(TextMarker, FULLCONVERSATION.length());
          firstWord = true;
       if(convLastSpoke) {
        verticalMarker = boxypos + HMARGIN;
       }
       else {
        verticalMarker = boxypos2 + HMARGIN;
       }
        }
        else {
         FULLCONVERSATION = FULLCONVERSATION.substring(0, TextMarker)+"-"+ FULLCONVERSATION.substring(TextMarker, FULLCONVERSATION.length());
         verticalMarker = (verticalMarker+fh+ybuffer);
         firstWord = true;
        }
        horizontalMarker = faceImages[0].getWidth() + miscpad;
    }
     // '^' ends the conversation and sets keyPressed so the game proceeds. Otherwise the character
     // is drawn and the pen advances by its width.
     if ((FULLCONVERSATION.substring((TextMarker+0), (TextMarker+1) )).equals("^")) {
      converse = false;
      keyPressed2 = false;
      keyPressed = true;
      doextraloop = false;
      horizontalMarker = faceImages[0].getWidth() + miscpad;
     }
     else {
      if(textdraw) {
          g.setColor(bldcb);
       g.drawString((FULLCONVERSATION.substring(TextMarker, (TextMarker+1))), horizontalMarker, verticalMarker, 20);
      }
      // A space ends the word, so the next character triggers a fresh look-ahead.
      if ((FULLCONVERSATION.substring((TextMarker+0), (TextMarker+1) )).equals(" "))
      {
          lookfornewword = true;
          firstWord = false;
      }
      horizontalMarker += Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL).charWidth(FULLCONVERSATION.charAt(TextMarker));
      TextMarker+=1;
     }
     }
    // After a key press the loop repeats until a page break or the end of the script clears
    // keyPressed2.
    if(keyPressed2 == true) { doextraloop = true; }
    }//main loop


  }


    /*
     * Manage player injury
     */

    public void playerInjured(int punishment)
    {
       // Applies damage unless invincible: always 8 on easy, the passed amount on medium, always
       // 17 on hard. A player who survives gets 30 ticks of invincibility, is knocked back at xspd
       // -4 with a full jump, and is lifted 1 pixel off its surface.
       if(poweruptype != 1) {
        sliding = false;

        vibrate(50, 100);
        if(difficulty==0) life-=8;
        else if(difficulty==1) life-=punishment;
        else if(difficulty==2) life-=17;
        updateStatus       = true;
        if(life <= 0) playerdied();
        else {
         // A hit in mid-flip fixes the sprite set according to the half of the screen the player
         // is in.
         if(flipping == true) {
             int halfcharheight = screenHeight /2 - CHARHEIGHT/2;
             if(charYoffset2 > halfcharheight) {  flipDraw = true;  }// bottom
             if(charYoffset2 <= halfcharheight) { flipDraw = false; }//top
         }
         poweruptype = 1;
         poweruptimer = 30;
         xspd = -4;
         jump = 7;
         onground = false;
         if(floor) { charYoffset2-=1;}
         else { charYoffset2+=1;}
        }
       }
    }

    /*
     * Manage player death
     */

    public void playerdied() {
        // Acts once per death, and not during a level summary or after the game is complete;
        // deathcounter 55 starts the animation in drawCharacter.
        if(deathcounter==0&&lccounter==0&&!gamecomplete) {
         lives--;
         clearKeys();
         deathcounter = 55;
         playSound(deadMelody);
         vibrate(50, 1000);
        }
    }

    public void initConversation(String str) {
      // Loads a script and resets the typing state. Setting drawGame false makes run play the
      // entry animation once the conversation ends.
      FULLCONVERSATION = str;
      converse           = true;
      drawGame      = false;
      TextMarker         = 0;
      LocalTextMarker    = TextMarker;
      horizontalMarker      = faceImages[0].getWidth() + 10;
      verticalMarker        = 10;
      lineNumber         = 0;
      lookfornewword = true;
      CLEARSCREEN        = true;
      CLEARBOXES         = true;
      keyPressed2		 = false;
      waitforkey3		 = false;

    }

    /*
     * Application Manager Thread/Instance
     */

    public void start() {

        // Starts a new game thread if none exists or the previous one has stopped; a live thread
        // is simply marked running again.
        if((instance == null) || (!running && !instance.isAlive())) {
            instance = new Thread(this);
            running = true;
            instance.start();
        }
        else if(instance.isAlive()){
            running = true;
        }
    }

    /*
     * When commanded to pause
     */

    public void pause() {

        // Only the first pause time is kept, so repeated hide events do not shorten the credit
        // that run later adds to startTime.
        if(pausedTime == 0)
         pausedTime = new Date().getTime();

        running = false;

        // Clearing keyPressed holds the game until the next key press after resuming.
        if(!dead && !won)
         keyPressed=false;

    }

    /*
     * When forced to quit
     */

    public void destroy() {
        // Stops the loop at its next frame check and drops the thread reference.
        running = false;
        instance = null;
    }

    /*
     * Handle pauses from different events
     */

    public void hideNotify() {
        pause();
    }

    public void showNotify() {
        // Forces a status redraw and drops held directions before restarting the loop.
        updateStatus       = true;
        CTRLUP        = false;
        CTRLLEFT      = false;
        CTRLRIGHT     = false;
        CTRLJUMP      = false;
        CTRLFIRE      = false;
        start();
    }

    /*
     * Draw the ground tiles into the buffer
     */

    public void drawBackBuffer() {
     // Redraws both tile rows into upperimage for the current scroll: screenWidth/30+2 columns
     // starting at tile xOffSet/30, shifted left by xOffSet%30. Example: at xOffSet 40 the first
     // column is tile 1, drawn at x -10. Codes outside 0 to 4 draw nothing.
     for (int i = 0; i < screenWidth / TILEWIDTH +2; i++) {

      //bottom row
      if(lowerground[(xOffSet/TILEWIDTH)+i] == 0) { uppergraphics.drawImage(tiles[0], i*TILEWIDTH-(xOffSet%TILEWIDTH), 0, 20); }
      else if (lowerground[(xOffSet/TILEWIDTH)+i] == 1) { uppergraphics.drawImage(tiles[1], i*TILEWIDTH-(xOffSet%TILEWIDTH), 0, 20); }
      else if (lowerground[(xOffSet/TILEWIDTH)+i] == 2) { uppergraphics.drawImage(tiles[2], i*TILEWIDTH-(xOffSet%TILEWIDTH), 0, 20); }
      else if (lowerground[(xOffSet/TILEWIDTH)+i] == 3) { uppergraphics.drawImage(tiles[3], i*TILEWIDTH-(xOffSet%TILEWIDTH), 0, 20); }
      else if (lowerground[(xOffSet/TILEWIDTH)+i] == 4) { uppergraphics.drawImage(tiles[4], i*TILEWIDTH-(xOffSet%TILEWIDTH), 0, 20); }

      //top row
      if(upperground[(xOffSet/TILEWIDTH)+i] == 0) { uppergraphics.drawImage(tiles[0], i*TILEWIDTH-(xOffSet%TILEWIDTH), TILEHEIGHT, 20); }
      else if (upperground[(xOffSet/TILEWIDTH)+i] == 1) { uppergraphics.drawImage(tiles[1], i*TILEWIDTH-(xOffSet%TILEWIDTH), TILEHEIGHT, 20); }
      else if (upperground[(xOffSet/TILEWIDTH)+i] == 2) { uppergraphics.drawImage(tiles[2], i*TILEWIDTH-(xOffSet%TILEWIDTH), TILEHEIGHT, 20); }
      else if (upperground[(xOffSet/TILEWIDTH)+i] == 3) { uppergraphics.drawImage(tiles[3], i*TILEWIDTH-(xOffSet%TILEWIDTH), TILEHEIGHT, 20); }
      else if (upperground[(xOffSet/TILEWIDTH)+i] == 4) { uppergraphics.drawImage(tiles[4], i*TILEWIDTH-(xOffSet%TILEWIDTH), TILEHEIGHT, 20); }
     }
    }


    /*
     * Handle resuming game execution
     */
    public void run() {
        // Game loop that stops once the inherited paused flag is set. Each active frame reads
        // controls, updates the timer, runs collisions, redraws the ground, repaints and sleeps 66
        // ms.
        while (!paused) {
            try {

                 // character entry animation once the conversation is over
                 if(converse == false && !drawGame && deathcounter == 0 && !gamecomplete) {

                    // Entry animation after a conversation: ten repaints 66 ms apart while the
                    // disc shrinks by 0, 1, ... 9 pixels. timeWait2 then restarts the clock.
                    updateStatus       = true;
                    startTime=0;
                    drawGame = true;
                    charEntry = true;

                    circlesize = screenHeight/2;
                    for (int i = 0; i < 10; i++) {
                     repaint();
                     circlesize-=i;
                     Thread.sleep(66);
                    }
                    charEntry = false;
                    timeWait2=true;
          repaint();

               }

                if(lccounter!=0) {
                        repaint();
                        Thread.sleep(66);
                }

                // Movement runs only after a key has been pressed and while running; during the
                // level summary phases the loop only repaints.
                if (!levelClear && !gameover && keyPressed && running && lccounter == 0) {

                    if (xOffSet<=-760) { xOffSet+=700; }

                    if(deathcounter == 0 && eogcounter == 0&&!converse) {
                     myRand = random.nextInt() ;
                     if (myRand < 0)
                       myRand = -(myRand+1);

                     // myRand falls in the range 0 to 10.
                     myRand /= 214748364;
           control();
            jumpRoutine();
      flipRoutine();
           }

           // On resume, the paused span is added to startTime so it does not count against the
           // level.
           if(pausedTime>0&&!converse) {
            startTime+=new Date().getTime()-pausedTime;
            pausedTime = 0;
           }

           if(!converse) {
             if(timeWait2) {
               startTime = new Date().getTime() + (levelTimelimits[currentlevel-1]*1000L);
               timer =(int)((startTime - new Date().getTime())/10);
               timeWait2 = false;
             }

            lastTime = timer;
            timer =(int)((startTime - new Date().getTime())/10);
            // Invincibility counts down once per frame in which the hundredths timer dropped,
            // which in practice is about every 66 ms frame.
            if(timer < lastTime) {
              if(poweruptimer > 0)
                poweruptimer--;
              if(poweruptimer == 0)
                poweruptype = 0;
            }

           }
           if(lccounter==0) {
             collisionScenery();
           }

                     drawBackBuffer();
                     repaint();

           // Running out of time hides the game, which makes paint draw the explosions, and costs
           // a life.
           if (timer < 0 && drawGame == true && lccounter==0) {
            drawGame = false;
            playerdied();
           }
           scenerycycle++;
           if(scenerycycle > 2) scenerycycle = 0;
           if(converse==false)
            Thread.sleep(66);
                }
                // Conversation screens repaint about every 16 ms, so typing is quick.
                if(converse==true && drawGame==false) { repaint();Thread.sleep(16); }
                // Final screen: waits 5 s before allowing quit and drops any key presses made
                // meanwhile.
                if(gamecomplete && !converse && !allowquit) {
      keyPressed = false;
                 repaint();

                 Thread.sleep(5000);
                 allowquit = true;
      keyPressed = false;

                }
                if(gamecomplete && !running && allowquit) {
                 repaint();
                 Thread.sleep(66);
                }

            }

            catch (InterruptedException it) {
            }

        }
    }

    /**
     * Options are offered only during normal play, not during conversations or on the final
     * screen.
     */
    public boolean allowOptionsButton() {
      if (!converse&&!gamecomplete)
        return true;
      else
       return false;
    }

    public void keyPressed(int keyCode) {
      // The first key after levelInit restarts the countdown from the full limit.
      if(timeWait) { timeWait2=true;timeWait=false; }
      super.keyPressed(keyCode);


     // collect the last eight keys pressed while paused and compare them with the cheat codes
     if(paused)
     {
      // Keeps only the last eight codes. Each row of cheatArrays is compared in full, and a match
      // is applied by the repaint.
      cheatVector.addElement(new Integer(keyCode));
      if(cheatVector.size() > 8)
       cheatVector.removeElementAt(0);

      if(cheatVector.size() == 8)
      {
         Integer[] ia = new Integer[8];
         cheatVector.copyInto(ia);
         int tb = 1;
         int inum = 8;
          for(int c = 0; c < inum; c++) {
           tb = 1;
           for(int d = 0; d < 8; d++) {
            if(ia[d].intValue() != cheatArrays[c][d])
            {
             tb = 0;
            }

           }
           if(tb == 1) {
            cheatnum = c+1;
            repaint();
           }
          }


      }


     }// if paused


     // Both the game action and the raw numeric key set flags, so 2, 4, 6, 8 and 5 work alongside
     // the mapped directions. Key 0 is the only key that requests a flip.
     int e = getGameAction(keyCode);

     // keyPressed lets the game loop move; keyPressed2 advances conversation pages.
     if(!converse) keyPressed = true;
     keyPressed2 = true;
     waitforkey = false;
     switch (e) {
      case Canvas.UP:
       CTRLUP        = true;
       break;
      case Canvas.LEFT:
       CTRLLEFT      = true;
       break;
      case Canvas.RIGHT:
       CTRLRIGHT     = true;
       break;
      case Canvas.DOWN:
       CTRLDOWN      = true;
       break;
      case Canvas.FIRE:
       CTRLFIRE      = true;
       break;
      case Canvas.GAME_A:
       CTRLGAMEA     = true;
       break;
      case Canvas.GAME_B:
       CTRLGAMEB     = true;
       break;
     }
    switch (keyCode) {
      case KEY_NUM0:
       CTRLSLIDE     = true;
       break;
      case KEY_NUM2:
       CTRLUP        = true;
       break;
      case KEY_NUM4:
       CTRLLEFT      = true;
       break;
      case KEY_NUM5:
       CTRLFIRE      = true;
       break;
      case KEY_NUM6:
       CTRLRIGHT     = true;
       break;
      case KEY_NUM8:
       CTRLDOWN      = true;
       break;
     }
    // Pressing up during a conversation skips the rest of it.
    if (converse&&CTRLUP) {
     converse           = false;
     keyPressed2 = false;
     keyPressed = true;
     CTRLUP = false;
    }

    }

    protected void keyReleased(int keyCode) {
      // Clears the same flags that keyPressed set, for both the game-action and numeric-key
      // mappings.
      int e = getGameAction(keyCode);
      switch (e) {
//KEY_NUMx values for raw control, Canvas.x values for game action
        case Canvas.UP:
        CTRLUP        = false;
        break;
      case Canvas.LEFT:
       CTRLLEFT      = false;
       break;
      case Canvas.RIGHT:
       CTRLRIGHT     = false;
       break;
      case Canvas.DOWN:
       CTRLDOWN      = false;
       break;
      case Canvas.FIRE:
       CTRLFIRE      = false;
       break;
      case Canvas.GAME_A:
       CTRLGAMEA     = false;
       break;
      case Canvas.GAME_B:
       CTRLGAMEB     = false;
       break;
     }


    switch (keyCode) {
      case KEY_NUM0:
       CTRLSLIDE     = false;
       break;
      case KEY_NUM2:
       CTRLUP        = false;
       break;
      case KEY_NUM4:
       CTRLLEFT      = false;
       break;
      case KEY_NUM5:
       CTRLFIRE      = false;
       break;
      case KEY_NUM6:
       CTRLRIGHT     = false;
       break;
      case KEY_NUM8:
       CTRLDOWN      = false;
       break;
     }
   }

    public void defineLevel1() {

     // Plain floor with three damaging tiles at columns 10, 20 and 30; the ceiling is open except
     // for columns 70 to 89.
     levelendbarrier = 3000;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 0;
        lowerground[10] = 2;
        lowerground[20] = 2;
        lowerground[30] = 2;
        for(int i = 70;i< 90;i++)
         upperground[i] = 1;
   }

    public void defineLevel2() {

     // The ceiling begins with a fast tile at column 40 and has a gap from 67 to 70; floor column
     // 77 is fast.
     levelendbarrier = 3000;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 0;
       upperground[40] = 3;
        for(int i = 41;i< 67;i++)
         upperground[i] = 1;
        for(int i = 71;i< 103;i++)
         upperground[i] = 1;
       lowerground[77] = 3;
   }

     public void defineLevel3() {

     // Both rows are solid; floor column 5 is fast and column 30 slow.
     levelendbarrier = 3000;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
       lowerground[5] = 3;
       lowerground[30] = 4;
   }

    public void defineLevel4() {

     // The ceiling ends at column 100, so from there on only the floor remains.
     levelendbarrier = 3100;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
        for(int i = 100;i< 200;i++)
         upperground[i] = 0;
   }

   public void defineLevel8() {

    // The floor is damaging from column 25 to 39; the ceiling is missing for the first 20 columns
    // and at column 60.
    levelendbarrier = 3000;
       for(int i = 0;i< 200;i++)
        lowerground[i] = 1;
       for(int i = 0;i< 200;i++)
        upperground[i] = 1;
       for(int i = 25;i< 40;i++)
        lowerground[i] = 2;
       for(int i = 0;i< 20;i++)
        upperground[i] = 0;
       upperground[60] = 0;
       upperground[60] = 0;
   }

     public void defineLevel7() {

     // The ceiling ends at column 110, with the barrier at 3610.
     levelendbarrier = 3610;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
       for(int i = 110;i< 200;i++)
         upperground[i] = 0;
   }

     public void defineLevel5() {

     // The longest run, with the barrier at 5400: a damaging ceiling pair at 35-36, fast tiles at
     // floor 52 and ceiling 99, and damaging floor tiles at 99, 104 and 111.
     levelendbarrier = 5400;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
        upperground[35] = 2;
        upperground[36] = 2;
        lowerground[52] = 3;
        upperground[99] = 3;
        lowerground[99] = 2;
        lowerground[104] = 2;
        lowerground[111] = 2;
   }

     public void defineLevel6() {

     // The floor is damaging from column 10 to 69, while the ceiling stays solid.
     levelendbarrier = 4500;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
        for(int i = 10;i< 70;i++)
         lowerground[i] = 2;
   }
     public void defineLevel10() {

     // Mixed layout: a fast floor tile at 10, damaging floor from 15 to 29, a slow tile at 37,
     // ceiling gaps at 0-21, 45-54 and 70-84, and a fast ceiling tile at 55.
     levelendbarrier = 4010;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
        lowerground[10] = 3;
        for(int i = 15;i< 30;i++)
         lowerground[i] = 2;
        for(int i = 0;i< 22;i++)
         upperground[i] = 0;
        lowerground[37] = 4;
        for(int i = 45;i< 55;i++)
         upperground[i] = 0;
        upperground[55] = 3;
        for(int i = 70;i< 85;i++)
         upperground[i] = 0;
   }

     public void defineLevel9() {

     // The floor is damaging from column 15 to 159, and the ceiling has a fast tile at 137.
     levelendbarrier = 5000;
        for(int i = 0;i< 200;i++)
         lowerground[i] = 1;
        for(int i = 0;i< 200;i++)
         upperground[i] = 1;
        for(int i = 15;i< 200;i++)
         lowerground[i] = 2;
        for(int i = 160;i< 200;i++)
         lowerground[i] = 1;

        upperground[137] = 3;
   }

    public void defineLevels() {

       // Fills the scenery lists, which are the same for every level, then the level's tile rows.
       // Every caller runs it before loadLevel. It first clears the first 100 ceiling columns;
       // each defineLevelN then overwrites all 200.
       for(int i = 0;i< 100;i++)
         upperground[i] = 0;

                   // scenery entries are groups of four: type, x, y, anchor
                   sceneryMapA[0] = 0; sceneryMapA[1] = 1; sceneryMapA[2] = 64;
                   sceneryMapA[5] = 6; sceneryMapA[6] = 264;
                   sceneryMapA[9] = 4; sceneryMapA[10] = 266;
                   sceneryMapA[13] = 4; sceneryMapA[14] = 306;
                   sceneryMapA[17] = 1; sceneryMapA[18] = 368;
                   sceneryMapA[21] = 4; sceneryMapA[22] = 464;
                   sceneryMapA[25] = 4; sceneryMapA[26] = 512;
                   sceneryMapA[29] = 4; sceneryMapA[30] = 516;
                   sceneryMapA[33] = 6; sceneryMapA[34] = 568;
                   sceneryMapA[37] = 4; sceneryMapA[38] = 668;
                   sceneryMapA[41] = 1; sceneryMapA[42] = 672;
                   sceneryMapA[45] = 4; sceneryMapA[46] = 838;
                   sceneryMapA[49] = 6; sceneryMapA[50] = 872;
                   sceneryMapA[53] = 1; sceneryMapA[54] = 976;
                   sceneryMapA[57] = 6; sceneryMapA[58] = 1176;
                   sceneryMapA[61] = 4; sceneryMapA[62] = 1258;
                   sceneryMapA[65] = 1; sceneryMapA[66] = 1280;
                   sceneryMapA[69] = 6; sceneryMapA[70] = 1480;
                   sceneryMapA[73] = 1; sceneryMapA[74] = 1584;
                   sceneryMapA[77] = 6; sceneryMapA[78] = 1784;
                   sceneryMapA[81] = 4; sceneryMapA[82] = 1848;
                   sceneryMapA[85] = 1; sceneryMapA[86] = 1888;
                   sceneryMapA[89] = 4; sceneryMapA[90] = 2018;
                   sceneryMapA[93] = 4; sceneryMapA[94] = 2044;
                   sceneryMapA[97] = 6; sceneryMapA[98] = 2088;
                   sceneryMapA[101] = 4; sceneryMapA[102] = 2112;
                   sceneryMapA[105] = 4; sceneryMapA[106] = 2114;
                   sceneryMapA[109] = 1; sceneryMapA[110] = 2192;
                   sceneryMapA[113] = 4; sceneryMapA[114] = 2338;
                   sceneryMapA[117] = 4; sceneryMapA[118] = 2340;
                   sceneryMapA[121] = 6; sceneryMapA[122] = 2392;
                   sceneryMapA[125] = 4; sceneryMapA[126] = 2406;
                   sceneryMapA[129] = 1; sceneryMapA[130] = 2496;
                   sceneryMapA[133] = 6; sceneryMapA[134] = 2696;
                   sceneryMapA[137] = 1; sceneryMapA[138] = 2800;
                   sceneryMapA[141] = 6; sceneryMapA[142] = 3000;
                   sceneryMapA[145] = 1; sceneryMapA[146] = 3104;
                   sceneryMapA[149] = 4; sceneryMapA[150] = 3262;
                   sceneryMapA[153] = 6; sceneryMapA[154] = 3304;
                   sceneryMapA[157] = 4; sceneryMapA[158] = 3396;
                   sceneryMapA[161] = 1; sceneryMapA[162] = 3408;
                   sceneryMapA[165] = 6; sceneryMapA[166] = 3608;
                   sceneryMapA[169] = 1; sceneryMapA[170] = 3712;
                   sceneryMapA[173] = 4; sceneryMapA[174] = 3778;
                   sceneryMapA[177] = 6; sceneryMapA[178] = 3912;
                   sceneryMapA[181] = 4; sceneryMapA[182] = 3954;
                   sceneryMapA[185] = 1; sceneryMapA[186] = 4016;
                   sceneryMapA[189] = 6; sceneryMapA[190] = 4216;
                   sceneryMapA[193] = 4; sceneryMapA[194] = 4264;
                   sceneryMapA[197] = 1; sceneryMapA[198] = 4320;
                   sceneryMapA[201] = 4; sceneryMapA[202] = 4418;
                   sceneryMapA[205] = 6; sceneryMapA[206] = 4520;
                   sceneryMapA[209] = 4; sceneryMapA[210] = 4578;
                   sceneryMapA[213] = 1; sceneryMapA[214] = 4624;
                   sceneryMapA[217] = 6; sceneryMapA[218] = 4824;
                   sceneryMapA[221] = 4; sceneryMapA[222] = 4832;
                   sceneryMapA[225] = 1; sceneryMapA[226] = 4928;
                   sceneryMapA[229] = 4; sceneryMapA[230] = 5126;
                   sceneryMapA[233] = 6; sceneryMapA[234] = 5128;
                   sceneryMapA[237] = 1; sceneryMapA[238] = 5232;
                   sceneryMapA[241] = 4; sceneryMapA[242] = 5320;
                   sceneryMapA[245] = 6; sceneryMapA[246] = 5432;
                   sceneryMapA[249] = 4; sceneryMapA[250] = 5514;
                   sceneryMapA[253] = 1; sceneryMapA[254] = 5536;
                   sceneryMapA[257] = 6; sceneryMapA[258] = 5736;
                   sceneryMapA[261] = 4; sceneryMapA[262] = 5800;
                   sceneryMapA[265] = 1; sceneryMapA[266] = 5840;
                   sceneryMapA[269] = 4; sceneryMapA[270] = 5968;
                   sceneryMapA[273] = 6; sceneryMapA[274] = 6040;

        // Scales x, then sets y and the fourth slot from the type: windows at mid-height,
        // brickwork at a quarter, type 6 at two thirds. Example: screenHeight 73 gives 36, 18 and
        // 48.
        for(int i = 1;i <= 273;i+=4) {
         sceneryMapA[i+1] *= scMul;
         sceneryMapA[i+1] /= scDiv;
         if(sceneryMapA[i] == 1) { sceneryMapA[i+2] = screenHeight/2; sceneryMapA[i+3] = 12; }
         if(sceneryMapA[i] == 4) { sceneryMapA[i+2] = screenHeight/4; sceneryMapA[i+3] = 6; }
         if(sceneryMapA[i] == 6) { sceneryMapA[i+2] = (screenHeight/6)*4; sceneryMapA[i+3] = 12; }
        }
      // Layer A ends with entry 69, which occupies slots 273 to 276.
      int sceneryEndA = 276;
                   sceneryMapB[0] = 0; sceneryMapB[1] = 5; sceneryMapB[2] = 0;
                   sceneryMapB[5] = 18; sceneryMapB[6] = 70;
                   sceneryMapB[9] = 2; sceneryMapB[10] = 134;
                   sceneryMapB[13] = 2; sceneryMapB[14] = 218;
                   sceneryMapB[17] = 18; sceneryMapB[18] = 372;
                   sceneryMapB[21] = 2; sceneryMapB[22] = 392;
                   sceneryMapB[25] = 18; sceneryMapB[26] = 450;
                   sceneryMapB[29] = 18; sceneryMapB[30] = 544;
                   sceneryMapB[33] = 18; sceneryMapB[34] = 582;
                   sceneryMapB[37] = 18; sceneryMapB[38] = 596;
                   sceneryMapB[41] = 5; sceneryMapB[42] = 614;
                   sceneryMapB[45] = 18; sceneryMapB[46] = 726;
                   sceneryMapB[49] = 5; sceneryMapB[50] = 754;
                   sceneryMapB[53] = 5; sceneryMapB[54] = 812;
                   sceneryMapB[57] = 5; sceneryMapB[58] = 820;
                   sceneryMapB[61] = 18; sceneryMapB[62] = 852;
                   sceneryMapB[65] = 5; sceneryMapB[66] = 868;
                   sceneryMapB[69] = 18; sceneryMapB[70] = 924;
                   sceneryMapB[73] = 5; sceneryMapB[74] = 1010;
                   sceneryMapB[77] = 18; sceneryMapB[78] = 1160;
                   sceneryMapB[81] = 2; sceneryMapB[82] = 1162;
                   sceneryMapB[85] = 2; sceneryMapB[86] = 1172;
                   sceneryMapB[89] = 5; sceneryMapB[90] = 1202;
                   sceneryMapB[93] = 18; sceneryMapB[94] = 1268;
                   sceneryMapB[97] = 5; sceneryMapB[98] = 1370;
                   sceneryMapB[101] = 2; sceneryMapB[102] = 1390;
                   sceneryMapB[105] = 5; sceneryMapB[106] = 1490;
                   sceneryMapB[109] = 2; sceneryMapB[110] = 1546;
                   sceneryMapB[113] = 2; sceneryMapB[114] = 1572;

        // Layer B positions are doubled and then scaled; every item sits on the floor line and is
        // bottom-anchored.
        for(int i = 1;i <= 113;i+=4) {
         sceneryMapB[i+1] *= 2;
         sceneryMapB[i+1] *= scMul;
         sceneryMapB[i+1] /= scDiv;
         sceneryMapB[i+2] = screenHeight-(TILEHEIGHT+1);
         sceneryMapB[i+3] = 6;
        }

      int sceneryEndB = 116;
                   sceneryMapC[0] = 0; sceneryMapC[1] = 19; sceneryMapC[2] = 0;
                   sceneryMapC[3] = 50; sceneryMapC[4] = 18;
                   sceneryMapC[5] = 19; sceneryMapC[6] = 2820;
                   sceneryMapC[7] = 50; sceneryMapC[8] = 18;
                   sceneryMapC[9] = 19; sceneryMapC[10] = 5640;
                   sceneryMapC[11] = 50; sceneryMapC[12] = 18;
      // Layer C holds three cityscape entries spaced 2820 apart.
      int sceneryEndC = 12;

       // blank entries after the end of each scenery list
       for(int i = sceneryEndA+1;i< (sceneryEndA+60);i+=4) {
        sceneryMapA[i] = 0;
        sceneryMapA[i+1] = 9999;
       }

       for(int i = sceneryEndB+1;i< (sceneryEndB+60);i+=4) {
        sceneryMapB[i] = 0;
        sceneryMapB[i+1] = 9999;
       }

       for(int i = sceneryEndC+1;i< (sceneryEndC+60);i+=4) {
        sceneryMapC[i] = 0;
        sceneryMapC[i+1] = 9999;
       }

            // Picks the tile layout for currentlevel; any other value changes no tiles beyond the
            // ceiling clearing above.
            if(currentlevel == 1)
               defineLevel1();

            if(currentlevel == 2)
               defineLevel2();

            if(currentlevel == 3)
               defineLevel3();

            if(currentlevel == 4)
               defineLevel4();

            if(currentlevel == 5)
               defineLevel5();

            if(currentlevel == 6)
               defineLevel6();

            if(currentlevel == 7)
               defineLevel7();

            if(currentlevel == 8)
               defineLevel8();

            if(currentlevel == 9)
               defineLevel9();

            if(currentlevel == 10)
               defineLevel10();

      // Multiplies the x slots currently in obstacleMap by 20. loadLevel, which runs afterwards,
      // then loads and scales the level's own positions.
      for(int i = 2;i< 100;i+=2) {
         obstacleMap[i] = (obstacleMap[i] * 20);
      }


    }
}
