import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Keys page through the level's briefing; after it the runner enters and "Level 1" shows. */
public class BriefingTest {
    @Test
    public void keysPageThroughTheBriefingToTheLevel() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Easy");
        assertEquals(20, canvas.langT.length);
        for (int i = 9; i <= 19; i++) {
            assertTrue("conversation " + i + " ends", canvas.langT[i].endsWith(" ^"));
        }
        assertEquals(canvas.langT[9], canvas.FULLCONVERSATION);
        int pages = 0;
        // The cap of 20 presses ends the loop if the briefing never closes; the next assertion
        // then fails.
        while (canvas.converse && pages < 20) {
            Thread.sleep(400);
            assertTrue(canvas.converse);
            Emulator.key('5');
            pages++;
        }
        assertFalse(canvas.converse);
        assertTrue("a briefing has more than one page", pages > 1);
        Emulator.waitUntil("the entry animation", () -> canvas.drawGame && !canvas.charEntry);
        assertEquals(canvas.langT[5] + 1, canvas.tdstring);
    }
}
