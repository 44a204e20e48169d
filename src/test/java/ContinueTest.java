import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** After a level end the menu offers Continue, which resumes at the saved level. */
public class ContinueTest {
    @Test
    public void continueResumesTheSavedGame() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Hard");
        Emulator.skipBriefing(canvas);
        // the level-complete cheat ends level 1 and the progress is saved
        Emulator.levelCheat(canvas, "2486*##*");
        Emulator.waitForLevel(canvas, 2);
        int score = canvas.score;

        Emulator.skipBriefing(canvas);
        canvas.lives = 0;
        Emulator.set(canvas, "life", 1);
        Emulator.key('6');
        Emulator.waitUntil("game over", () -> !(Emulator.current() instanceof TimeBombCanvas));
        assertEquals(-1, canvas.lives);

        Emulator.choose("Continue");
        Emulator.waitUntil("the saved level", () -> Emulator.current() == canvas && canvas.converse);
        assertEquals(2, canvas.currentlevel);
        assertEquals(3, canvas.lives);
        assertEquals(score, canvas.score);
        assertEquals(2, canvas.difficulty);
        assertEquals(canvas.langT[10], canvas.FULLCONVERSATION);
    }
}
