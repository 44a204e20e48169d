/*
 * For each difficulty 0 to 2 and each level 1 to 10, builds a canvas outside the MIDlet, with a
 * listener that ignores commands, and loads the level. The obstacle map is then compared with the
 * level file read independently here, and a simulated run to the end barrier must fit the level's
 * time limit. At the end, every type in HANDLED must appear in some level before that level's last
 * entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The ten level files: loaded as written, ended by far entries, and a run to each barrier fits its time. */
public class LevelDataTest {
    /**
     * The obstacle type codes that must each appear at least once as a level entry other than the
     * last.
     */
    private static final int[] HANDLED = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 21, 22, 23, 24, 25, 26, 27, 28, 29};

    @Test
    public void everyLevelLoadsAndCanBeRunWithinItsTime() throws Exception {
        // The MIDlet is started first so the MIDP host is running; the canvases built below are
        // never shown.
        Emulator.start();
        Set<Integer> used = new HashSet<>();
        for (int dm = 0; dm < 3; dm++) {
            for (int level = 1; level <= 10; level++) {
                TimeBombCanvas canvas = new TimeBombCanvas();
                canvas.commandListener = new CommandListener() {
                    public void commandAction(Command c, Displayable d) {
                    }
                };
                Gauge gauge = new Gauge(null, false, 100, 0);
                canvas.startGame(dm, gauge);
                // currentlevel is set after startGame so that nextLevel loads this level rather
                // than the one startGame chose.
                canvas.currentlevel = level;
                canvas.nextLevel(gauge);

                DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/Level" + level + ".dat"));
                // The file starts with an int n, followed by (n - 1) / 2 entries, each a type byte
                // and a position in 20-pixel units; e.g. n = 95 gives 47 entries. In the map,
                // entry e has its type at index 2e - 1 and its x at 2e.
                int entries = (in.readInt() - 1) / 2;
                assertTrue(entries >= 4 && entries <= 47);
                for (int e = 1; e <= entries; e++) {
                    int type = in.readByte();
                    int x = in.readInt() * 20;
                    assertEquals(type, canvas.obstacleMap[2 * e - 1]);
                    assertEquals(x, canvas.obstacleMap[2 * e]);
                    if (e < entries) {
                        used.add(type);
                        // Every entry but the last lies before the end barrier; the last lies more
                        // than a screen width beyond it.
                        assertTrue("level " + level + " entry " + e, x < canvas.levelendbarrier);
                    }
                    else {
                        assertTrue(x > canvas.levelendbarrier + canvas.getWidth());
                    }
                }
                // The slot after the last entry holds 111.
                assertEquals(111, canvas.obstacleMap[2 * entries + 1]);
                assertSeconds(canvas, dm, level);
            }
        }
        for (int type : HANDLED) {
            assertTrue("type " + type + " is used", used.contains(type));
        }
    }

    /** Runs right frame by frame as run() does (66 ms a frame), health kept up, and checks the time left. */
    private static void assertSeconds(TimeBombCanvas canvas, int dm, int level) throws Exception {
        // Setting these flags directly skips the briefing and the entry animation, and CTRLRIGHT
        // holds the run to the right.
        canvas.converse = false;
        canvas.drawGame = true;
        Emulator.set(canvas, "CTRLRIGHT", true);
        long startTime = (Long) Emulator.get(canvas, "startTime");
        Graphics g = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
        int frames = 0;
        long bonus = 0;
        // Each turn calls the canvas's frame steps in the order listed. Health is reset to 50 so
        // hazards never end the run, and the power-up timer is counted down by hand, clearing its
        // type at 1 or below. bonus tracks how far startTime has moved since the start.
        while ((Integer) Emulator.get(canvas, "xOffSet") < canvas.levelendbarrier) {
            canvas.control();
            canvas.jumpRoutine();
            canvas.flipRoutine();
            canvas.collisionScenery();
            canvas.paint(g);
            bonus = (Long) Emulator.get(canvas, "startTime") - startTime;
            Emulator.set(canvas, "life", 50);
            int powerup = (Integer) Emulator.get(canvas, "poweruptimer");
            Emulator.set(canvas, "poweruptimer", Math.max(0, powerup - 1));
            if (powerup <= 1) {
                Emulator.set(canvas, "poweruptype", 0);
            }
            frames++;
        }
        int limit = ((int[]) Emulator.get(canvas, "levelTimelimits"))[level - 1];
        // 70 ms a frame leaves a margin over the 66 ms; e.g. a 60-second limit with no bonus
        // allows fewer than 60000 / 70, about 857 frames.
        assertTrue("level " + level + " difficulty " + dm, frames * 70L < limit * 1000L + bonus);
    }
}
