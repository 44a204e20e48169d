/*
 * Drives a real game through the emulator, waiting on canvas flags between key presses, to check
 * each step of the ending from level 10's briefing to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Completing level 10 plays the ending conversation, shows the final score, then the menu. */
public class TheEndTest {
    @Test
    public void levelTenEndsTheGame() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Easy");
        Emulator.skipBriefing(canvas);
        Emulator.levelCheat(canvas, "72462697");
        Emulator.waitForLevel(canvas, 10);
        // Level 10's briefing text must be langT[18], while the ending uses langT[19].
        assertEquals(canvas.langT[18], canvas.FULLCONVERSATION);

        Emulator.skipBriefing(canvas);
        Emulator.levelCheat(canvas, "2486*##*");
        Emulator.waitUntil("the ending", () -> canvas.gamecomplete && canvas.converse);
        assertEquals(canvas.langT[19], canvas.FULLCONVERSATION);
        assertEquals(10, canvas.currentlevel);
        // Each '5' press 400 ms apart advances the conversation; more than 30 presses fails the
        // test.
        for (int i = 0; canvas.converse; i++) {
            assertTrue("the ending ends", i < 30);
            Thread.sleep(400);
            Emulator.key('5');
        }
        assertFalse(canvas.allowOptionsButton());
        // allowquit is read by name through Emulator.get, so renaming that field breaks this wait.
        Emulator.waitUntil("the final screen", () -> (Boolean) Emulator.get(canvas, "allowquit"));
        assertTrue(Emulator.current() == canvas);
        Emulator.key('5');
        Emulator.waitUntil("the main menu", () -> !(Emulator.current() instanceof TimeBombCanvas));
        assertEquals("Continue", Emulator.menuItems()[1]);
    }
}
