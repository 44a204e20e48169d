/*
 * Starts a Normal game and moves the runner 60 pixels short of the end barrier, then holds 6 until
 * the level tally reaches step 2. It checks that the time left was scored, that level 2 opens with
 * its own briefing and map, and what the save record holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Reaching the end barrier tallies the level, saves the progress and loads the next level. */
public class LevelEndTest {
    @Test
    public void reachingTheBarrierSavesAndLoadsLevelTwo() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Normal");
        Emulator.skipBriefing(canvas);
        Emulator.key('6');
        // Jumping the runner close to the barrier avoids running through the whole level.
        Emulator.set(canvas, "xOffSet", canvas.levelendbarrier - 60);
        Emulator.hold('6');
        Emulator.waitUntil("the tally", () -> canvas.lccounter == 2);
        assertTrue("the time left is scored", canvas.score > 0);
        int score = canvas.score;

        Emulator.waitForLevel(canvas, 2);
        assertTrue(canvas.converse);
        assertEquals(canvas.langT[10], canvas.FULLCONVERSATION);
        assertEquals(3000, canvas.levelendbarrier);
        assertEquals(20 * 20, canvas.obstacleMap[2]);

        RecordStore store = RecordStore.openRecordStore("savegame", false);
        DataInputStream save = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The save record holds four ints, read here as level 2, 3 lives, the score and difficulty
        // 1, which is Normal.
        assertEquals(2, save.readInt());
        assertEquals(3, save.readInt());
        assertEquals(score, save.readInt());
        assertEquals(1, save.readInt());
        // Saving replaces record 1 rather than adding another.
        assertEquals(1, store.getNumRecords());
    }
}
