import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Eight keys typed while paused; the extra-lives code works once, a wrong code does nothing. */
public class CheatTest {
    @Test
    public void extraLivesCodeTypedWhilePausedWorksOnce() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Easy");
        Emulator.skipBriefing(canvas);
        Emulator.key(Emulator.OPTIONS);
        Emulator.keys("12345678");
        Thread.sleep(200);
        assertEquals(3, canvas.lives);
        Emulator.keys("42766642");
        Emulator.waitUntil("the cheat", () -> canvas.lives == 6);
        Emulator.keys("42766642");
        Thread.sleep(200);
        assertEquals(6, canvas.lives);
        Emulator.key(Emulator.OPTIONS);
        assertEquals(1, canvas.currentlevel);
    }
}
