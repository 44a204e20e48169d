/*
 * Captures System.out while a Hard game starts, so any loading error message from the canvas can
 * be detected. It then checks the starting values for Hard: difficulty 2, 3 lives, score 0, level
 * 1's barrier and first obstacle, and the image arrays the load must fill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** New game with a difficulty loads level 1 behind the loading gauge and shows the canvas. */
public class NewGameTest {
    @Test
    public void newGameOnHardOpensLevelOneWithItsArt() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        TimeBombCanvas canvas;
        try {
            canvas = Emulator.newGame("Hard");
        }
        finally {
            // Restoring in finally keeps later output from being captured if starting the game
            // fails.
            System.setOut(out);
        }
        assertEquals(1, canvas.currentlevel);
        assertEquals(2, canvas.difficulty);
        assertEquals(3, canvas.lives);
        assertEquals(0, canvas.score);
        assertEquals(3000, canvas.levelendbarrier);
        assertEquals(20 * 18, canvas.obstacleMap[2]);
        // The substring catches any message containing it, such as the canvas's "Texts Loading
        // Error".
        assertFalse(printed.toString().contains("Loading Error"));
        assertTrue(canvas.loadedstartgame);
        Emulator.assertImages(canvas, "sceneryimage", 0, 1, 2, 3, 4, 15, 17, 18);
        Emulator.assertImages(canvas, "digits", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        Emulator.assertImages(canvas, "faceImages", 0, 1);
        Emulator.assertImages(canvas, "swordslashs", 0, 3);
        assertTrue(Emulator.get(canvas, "optionsImage") != null);
    }
}
