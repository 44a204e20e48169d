/*
 * Pauses and resumes the MIDlet through the host's own calls and checks that the canvas's loop
 * stops and starts again. It then ends the game by sending GAME_ENDED straight to the menu,
 * chooses Exit and checks that the MIDlet is gone and the canvas released.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The host pausing and resuming the MIDlet stops and restarts play; Exit ends it. */
public class LeaveTest {
    @Test
    public void hostPauseResumeAndExit() throws Exception {
        TimeBombCanvas canvas = Emulator.newGame("Easy");
        Emulator.skipBriefing(canvas);
        MIDletAccess host = MIDletBridge.getMIDletAccess(Emulator.midlet);
        host.pauseApp();
        assertFalse((Boolean) Emulator.get(canvas, "running"));
        // startApp restarts play because the canvas is on screen and the player had not paused it.
        host.startApp();
        assertTrue((Boolean) Emulator.get(canvas, "running"));
        assertTrue(Emulator.current() == canvas);

        // Calling the listener directly does what the canvas does when a game ends, returning to
        // the main menu.
        canvas.commandListener.commandAction(TimeBombCanvas.GAME_ENDED, canvas);
        Emulator.choose("Exit");
        Emulator.waitUntil("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
        assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
        assertNull(Emulator.get(canvas, "instance"));
        assertFalse((Boolean) Emulator.get(canvas, "running"));
    }
}
