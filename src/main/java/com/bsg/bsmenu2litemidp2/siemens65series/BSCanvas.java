package com.bsg.bsmenu2litemidp2.siemens65series;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/*
 * The full-screen canvas a game of the menu library extends: the game's texts,
 * the options key that pauses and resumes it, its melodies and vibration.
 */
public abstract class BSCanvas extends Canvas {

    // the soft keys' codes as the host sends them
    public static final int BSG_OPTIONS_LAYOUT_LEFT = -6;
    public static final int BSG_OPTIONS_LAYOUT_RIGHT = -7;
    // the soft key that opens options
    public static final int KEY_OPTIONS = BSG_OPTIONS_LAYOUT_RIGHT;

    // what the game hands to the menu
    public static final Command DISPLAY_CANVAS = new Command("Display", Command.SCREEN, 1);
    public static final Command LEVEL_ENDED = new Command("Level ended", Command.SCREEN, 1);
    public static final Command GAME_ENDED = new Command("Game ended", Command.SCREEN, 1);

    public int score;
    // read by the game thread on every turn of its loop, set from the key events
    public volatile boolean paused;
    public String[] langT;
    public CommandListener commandListener;

    // set by the menu
    Display display;
    boolean sound;
    boolean vibration;
    private Player player;

    public BSCanvas() {
        setFullScreenMode(true);
        langT = readTexts("/lang.txt");
    }

    // one text a line, UTF-8
    private String[] readTexts(String name) {
        Vector texts = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String all = new String(bytes.toByteArray(), "UTF-8");
            int from = 0;
            while (from < all.length()) {
                int to = all.indexOf('\n', from);
                if (to < 0) {
                    to = all.length();
                }
                String line = all.substring(from, to);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                texts.addElement(line);
                from = to + 1;
            }
        }
        catch (Exception e) {
            System.out.println("Texts Loading Error");
        }
        String[] result = new String[texts.size()];
        texts.copyInto(result);
        return result;
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_OPTIONS && allowOptionsButton()) {
            if (paused) {
                paused = false;
                start();
            }
            else {
                paused = true;
                pause();
            }
            repaint();
        }
    }

    public void playSound(String name) {
        if (!sound) {
            return;
        }
        try {
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + name), "audio/midi");
            player.start();
        }
        catch (Exception e) {
            // no sound device on this host
        }
    }

    public void vibrate(int strength, int duration) {
        if (vibration && display != null) {
            display.vibrate(duration);
        }
    }

    public abstract void startGame(int dm, Gauge pb);

    public abstract void nextLevel(Gauge pb);

    public abstract byte[] saveGame(Gauge pb);

    public abstract void loadGame(byte[] data, Gauge pb);

    public abstract void start();

    public abstract void pause();

    public abstract void destroy();

    public abstract boolean allowOptionsButton();
}
