/*
 * Plays three deaths on Hard, each forced through private fields set by reflection. Health 1 and a
 * run into a hazard, then a time-out, each cost one of 3 lives and restart the level. With lives
 * at 0, a third death ends the game and returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Health at 0 or the time running out costs a life and restarts the level; below 0 lives the game ends. */
public class DeathTest {
    private static int field(TimeBombCanvas canvas, String name) throws Exception {
        return (Integer) Emulator.get(canvas, name);
    }

    /**
     * A restart shows as the expected lives, the game drawn again, no death animation running, the
     * runner back at x 40 and the level banner counter under 10, with health refilled to 50.
     */
    private static void restarted(TimeBombCanvas canvas, int lives) throws Exception {
        Emulator.waitUntil("the level restart", () -> canvas.lives == lives && canvas.drawGame
                && field(canvas, "deathcounter") == 0 && field(canvas, "xOffSet") == 40 && field(canvas, "tdcounter") < 10);
        assertEquals(50, field(canvas, "life"));
    }

    @Test
    public void livesRunOutIntoGameOver() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Hard");
        Emulator.skipBriefing(canvas);

        // With health at 1, a single hurt is fatal.
        Emulator.set(canvas, "life", 1);
        Emulator.key('6');
        Emulator.waitUntil("the death", () -> field(canvas, "deathcounter") > 0);
        restarted(canvas, 2);

        Emulator.startClock(canvas);
        Emulator.set(canvas, "startTime", System.currentTimeMillis());
        Emulator.key('6');
        Emulator.waitUntil("the time-out", () -> !canvas.drawGame);
        restarted(canvas, 1);

        // One more death from 0 lives leaves -1, which ends the game instead of restarting the
        // level.
        canvas.lives = 0;
        Emulator.set(canvas, "life", 1);
        Emulator.key('6');
        Emulator.waitUntil("the main menu", () -> !(Emulator.current() instanceof TimeBombCanvas));
        assertEquals(-1, canvas.lives);
        assertEquals("New game", Emulator.menuItems()[0]);
        assertFalse(java.util.Arrays.asList(Emulator.menuItems()).contains("Continue"));
        assertTrue((Boolean) Emulator.get(canvas, "gameover"));
    }
}
