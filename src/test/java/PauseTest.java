/*
 * Checks that the options key is refused while the level 1 briefing shows, then pauses a running
 * game. After a 200 ms settle, the runner's x must stay the same for 500 ms. A second press
 * resumes play, and running moves x past the point where it stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The options soft key pauses play and, pressed again, resumes it; a briefing refuses it. */
public class PauseTest {
    private static int x(TimeBombCanvas canvas) throws Exception {
        return (Integer) Emulator.get(canvas, "xOffSet");
    }

    @Test
    public void optionsKeyPausesAndResumes() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Normal");
        Emulator.key(Emulator.OPTIONS);
        assertFalse("no pause during the briefing", canvas.paused);

        Emulator.skipBriefing(canvas);
        Emulator.key('6');
        Emulator.waitUntil("running", () -> x(canvas) > 60);
        Emulator.key(Emulator.OPTIONS);
        assertTrue(canvas.paused);
        assertEquals("Paused", canvas.langT[3]);
        // The wait lets any frame in progress finish before the stopped position is read.
        Thread.sleep(200);
        int stopped = x(canvas);
        Thread.sleep(500);
        assertEquals(stopped, x(canvas));

        Emulator.key(Emulator.OPTIONS);
        assertFalse(canvas.paused);
        Emulator.key('6');
        // Movement beyond the stopped position shows that the game loop runs again after the
        // resume.
        Emulator.waitUntil("running again", () -> x(canvas) > stopped);
    }
}
