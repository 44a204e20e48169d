/*
 * Runs the menu side of a game: a list canvas for the main menu and the difficulty choice, a
 * loading form with a gauge, and the game canvas. The constructor makes this MIDlet the canvas's
 * command listener and copies the sound and vibration flags into it; the first startApp hands it
 * the display. A player's choice flows from Menu.keyPressed to choose, which either shows another
 * list or calls load. load runs the canvas's new-game, continue or next-level work on a fresh
 * thread, and the canvas reports back through commandAction. One record in the "savegame" store
 * holds the saved game, and its presence decides whether Continue is offered.
 */
package com.bsg.bsmenu2litemidp2.siemens65series;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * The MIDlet of a game of the menu library: the main menu, the difficulty choice,
 * the loading screen and the saved game.
 */
public class BSMenu extends MIDlet implements CommandListener {

    /**
     * choose compares items with ==, so the menu must be shown with these very constants; a string
     * with the same text built at run time would match nothing.
     */
    private static final String NEW_GAME = "New game";
    private static final String CONTINUE = "Continue";
    private static final String EXIT = "Exit";
    /**
     * The index chosen in this list is passed to the canvas as dm: Easy 0, Normal 1, Hard 2.
     */
    private static final String[] DIFFICULTIES = {"Easy", "Normal", "Hard"};
    private static final String SAVE_STORE = "savegame";

    /**
     * Task codes for load; any value other than the first two takes the next-level branch.
     */
    private static final int TASK_NEW_GAME = 0;
    private static final int TASK_CONTINUE = 1;
    private static final int TASK_NEXT_LEVEL = 2;

    private final BSCanvas canvas;
    /**
     * Menu.paint uses index 0 for text and the highlight bar, and index 1 for the background.
     */
    private final int[] colours;
    private final Menu menu = new Menu();
    /**
     * A single gauge from 0 to 100, reset before each load and passed to every canvas method that
     * loads, so the canvas can show its progress on the loading form.
     */
    private final Gauge gauge = new Gauge(null, false, 100, 0);
    private final Form loading = new Form("Loading");
    /**
     * Stays null until the first startApp, which is how startApp tells a first start from a
     * resume.
     */
    private Display display;

    public BSMenu(BSCanvas canvas, boolean sound, boolean vibration, int[] colours) {
        this.canvas = canvas;
        this.colours = colours;
        // canvas.display is not set here but in the first startApp, so vibrate does nothing until
        // then.
        canvas.sound = sound;
        canvas.vibration = vibration;
        canvas.commandListener = this;
        loading.append(gauge);
    }

    protected void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            canvas.display = display;
            showMainMenu();
        }
        else {
            // Setting the current screen to itself shows it again after the host resumes the
            // MIDlet.
            display.setCurrent(display.getCurrent());
            // The canvas is restarted only if it is on screen and the player had not paused it, so
            // a game paused with the options key stays paused after the host resumes.
            if (display.getCurrent() == canvas && !canvas.paused) {
                canvas.start();
            }
        }
    }

    protected void pauseApp() {
        // Called whatever screen shows; canvas.paused is left as it is so that startApp can tell a
        // host pause from a player pause.
        canvas.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.destroy();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == BSCanvas.DISPLAY_CANVAS) {
            display.setCurrent(canvas);
        }
        else if (c == BSCanvas.LEVEL_ENDED) {
            // Saves and loads the next level behind the loading screen; dm is unused by that task.
            load(TASK_NEXT_LEVEL, 0);
        }
        else if (c == BSCanvas.GAME_ENDED) {
            showMainMenu();
        }
    }

    private void showMainMenu() {
        // The store is read on every call, so Continue appears as soon as a save exists and not
        // before.
        if (readSave() != null) {
            menu.show(new String[] {NEW_GAME, CONTINUE, EXIT});
        }
        else {
            menu.show(new String[] {NEW_GAME, EXIT});
        }
    }

    private void choose(String[] items, int selected) {
        String item = items[selected];
        // The difficulty list is checked first by identity, because its items are not main-menu
        // constants; the selected index becomes dm, e.g. Hard at index 2 gives load(TASK_NEW_GAME,
        // 2).
        if (items == DIFFICULTIES) {
            load(TASK_NEW_GAME, selected);
        }
        else if (item == NEW_GAME) {
            menu.show(DIFFICULTIES);
        }
        else if (item == CONTINUE) {
            load(TASK_CONTINUE, 0);
        }
        else if (item == EXIT) {
            // destroyApp lets the canvas end its work before the host is told the MIDlet is done.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    // shows the loading screen and, once it shows (so the canvas is hidden before it
    // is shown again), does the task on its own thread
    private void load(final int task, final int dm) {
        // The gauge is reset before the form shows, so the previous load's value never appears;
        // the separate thread keeps the UI thread free to repaint the gauge while the canvas
        // loads.
        gauge.setValue(0);
        display.setCurrent(loading);
        display.callSerially(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        if (task == TASK_NEW_GAME) {
                            canvas.startGame(dm, gauge);
                        }
                        else if (task == TASK_CONTINUE) {
                            // Only this branch switches to the canvas here; the new-game and
                            // next-level branches do not change the screen themselves.
                            canvas.loadGame(readSave(), gauge);
                            commandAction(BSCanvas.DISPLAY_CANVAS, loading);
                        }
                        else {
                            // The game is saved before the next level is loaded, on the same
                            // thread.
                            writeSave(canvas.saveGame(gauge));
                            canvas.nextLevel(gauge);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Opens the store without creating it, so a missing store throws and yields null, as does an
     * empty one; otherwise the game is read from record 1, the first record added to the store.
     */
    private byte[] readSave() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        }
        catch (Exception e) {
            return null;
        }
    }

    private void writeSave(byte[] data) {
        try {
            // The store is created if needed, and record 1 is overwritten once it exists, so the
            // store keeps a single record however many levels are saved.
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            }
            else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println("Error Saving Game");
        }
    }

    // a list of items in the menu's colours: UP/DOWN move, FIRE chooses
    private class Menu extends Canvas {
        private String[] items;
        private int selected;

        /**
         * Each new list starts with its first item selected.
         */
        void show(String[] items) {
            this.items = items;
            selected = 0;
            display.setCurrent(this);
            repaint();
        }

        protected void paint(Graphics g) {
            g.setColor(colours[1]);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Each row is the font height plus 4 pixels and the block is centred vertically; e.g.
            // 3 items, a 16-pixel font and a 200-pixel screen give rows of 20 and a first row at
            // (200 - 60) / 2 = 70.
            int h = g.getFont().getHeight() + 4;
            int y = (getHeight() - items.length * h) / 2;
            for (int i = 0; i < items.length; i++) {
                g.setColor(colours[0]);
                // The selected row is a bar in colours[0] with its text in colours[1]; the other
                // rows show colours[0] text on the background.
                if (i == selected) {
                    g.fillRect(0, y, getWidth(), h);
                    g.setColor(colours[1]);
                }
                g.drawString(items[i], getWidth() / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
                y += h;
            }
        }

        protected void keyPressed(int keyCode) {
            int action = getGameAction(keyCode);
            if (action == UP) {
                // Adding length - 1 rather than subtracting 1 keeps the value from going negative,
                // since Java's % keeps the sign of the dividend: with 3 items, UP from 0 gives (0
                // + 2) % 3 = 2, the last item.
                selected = (selected + items.length - 1) % items.length;
            }
            else if (action == DOWN) {
                // DOWN from the last item wraps to 0.
                selected = (selected + 1) % items.length;
            }
            else if (action == FIRE) {
                choose(items, selected);
            }
            // If choose showed a new list, this repaint draws the new items.
            repaint();
        }
    }
}
