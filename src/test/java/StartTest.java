import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The MIDlet starts on the main menu; Continue is offered only with a saved game. */
public class StartTest {
    @Test
    public void startShowsTheMainMenuWithoutContinue() throws Exception {
        Emulator.start();
        assertFalse(Emulator.current() instanceof TimeBombCanvas);
        assertArrayEquals(new String[] {"New game", "Exit"}, Emulator.menuItems());
        // the constructor built the sprites from the .bsi sheets
        TimeBombCanvas canvas = Emulator.canvas();
        Emulator.assertImages(canvas, "player", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22);
        Emulator.assertImages(canvas, "tiles", 0, 1, 2, 3, 4);
        Emulator.assertImages(canvas, "baddie", 0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11);
        Emulator.assertImages(canvas, "explosion", 0, 1, 2, 3);
        Emulator.assertImages(canvas, "sceneryimage", 5, 6);
        assertNotNull(Emulator.get(canvas, "timeimage"));
        assertNotNull(Emulator.get(canvas, "headimage"));
    }
}
