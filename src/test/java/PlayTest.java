import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** UP skips the briefing; 6 runs, 2 jumps, hazards hurt and pickups give time and health. */
public class PlayTest {
    private static int field(TimeBombCanvas canvas, String name) throws Exception {
        return (Integer) Emulator.get(canvas, name);
    }

    @Test
    public void runningThroughLevelOneHurtsAndPicksUp() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Easy");
        Emulator.skipBriefing(canvas);
        assertFalse(canvas.converse);
        int floor = field(canvas, "charYoffset2");

        Emulator.key('2');
        Emulator.waitUntil("a jump", () -> field(canvas, "charYoffset2") < floor);
        Emulator.waitUntil("the landing", () -> field(canvas, "charYoffset2") == floor);
        assertEquals(40, field(canvas, "xOffSet"));

        Emulator.hold('6');
        // the electrified floor tile at x 300 hurts
        Emulator.waitUntil("a hurt", () -> field(canvas, "life") < 50);
        assertTrue(field(canvas, "xOffSet") < 330);
        // the clock at x 480 gives time, the health pack at x 720 gives health
        int hurt = field(canvas, "life");
        Emulator.waitUntil("the clock", () -> field(canvas, "timeOffset") > 0);
        assertEquals(3 * 220, field(canvas, "timeOffset"));
        Emulator.waitUntil("the health pack", () -> field(canvas, "life") > hurt);
        assertTrue(field(canvas, "xOffSet") > 600);
    }
}
