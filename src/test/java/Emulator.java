import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the TimeBomb MIDlet in MicroEmulator's headless host and drives it as a user would. */
final class Emulator {
    static final int UP = -1, DOWN = -2, FIRE = -5, OPTIONS = -7;

    static MIDlet midlet;
    static DisplayAccess display;

    private Emulator() {
    }

    /** One MIDlet a test JVM (surefire forks one a test class). */
    static void start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "TimeBomb"});
            midlet = MIDletBridge.getCurrentMIDlet();
            display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            waitUntil("main menu", () -> current() != null);
        }
    }

    static Displayable current() {
        return display.getCurrent();
    }

    static TimeBombCanvas canvas() throws Exception {
        return (TimeBombCanvas) get(midlet, "canvas");
    }

    static String[] menuItems() throws Exception {
        return (String[]) get(current(), "items");
    }

    static void key(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        Thread.sleep(150);
        display.keyReleased(keyCode);
        Thread.sleep(50);
    }

    static void keys(String digits) throws InterruptedException {
        for (char c : digits.toCharArray()) {
            key(c);
        }
    }

    /** Starts the level's clock with a key, as a player does. */
    static void startClock(TimeBombCanvas canvas) throws Exception {
        key('1');
        waitUntil("the level's clock", () -> !(Boolean) get(canvas, "timeWait2"));
    }

    /** Starts the level's clock, types a level cheat while paused and resumes once it has taken effect. */
    static void levelCheat(TimeBombCanvas canvas, String code) throws Exception {
        startClock(canvas);
        key(OPTIONS);
        keys(code);
        waitUntil("the cheat", () -> canvas.levelCompleteNext);
        key(OPTIONS);
    }

    static void hold(int keyCode) {
        display.keyPressed(keyCode);
    }

    /** Moves the menu's selection to the item and chooses it. */
    static void choose(String item) throws Exception {
        waitUntil("menu item " + item, () -> current() != null && current().getClass().getName().endsWith("$Menu")
                && java.util.Arrays.asList(menuItems()).contains(item));
        while (!menuItems()[(Integer) get(current(), "selected")].equals(item)) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** New game with a difficulty, then the level 1 briefing on the canvas. */
    static TimeBombCanvas newGame(String difficulty) throws Exception {
        start();
        choose("New game");
        choose(difficulty);
        TimeBombCanvas canvas = canvas();
        waitForLevel(canvas, 1);
        return canvas;
    }

    /** Waits for the level's briefing on the canvas, after the loading screen. */
    static void waitForLevel(TimeBombCanvas canvas, int level) throws Exception {
        waitUntil("level " + level, () -> canvas.currentlevel == level && canvas.converse && current() == canvas);
    }

    /** Skips the briefing with UP and waits for the level to start. */
    static void skipBriefing(TimeBombCanvas canvas) throws Exception {
        Thread.sleep(300);
        key(UP);
        waitUntil("the level to start", () -> canvas.drawGame && !canvas.charEntry && (Integer) get(canvas, "tdcounter") < 10);
    }

    static void assertImages(TimeBombCanvas canvas, String sheet, int... filled) throws Exception {
        Object[] images = (Object[]) get(canvas, sheet);
        for (int i : filled) {
            assertTrue(sheet + "[" + i + "] is an image", images[i] instanceof javax.microedition.lcdui.Image);
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
