package unnamed;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.runner.RunWith;

import pl.com.garbevia.midp.lib.GameMidlet;
import pl.com.garbevia.midp.spaceballs.SpaceBalls;

/**
 * Base of the tests that run in the MIDlet: keys go in through the emulator's display, as the
 * phone's keypad sends them, and results are read from what the MIDlet holds.
 */
@RunWith(PhoneRunner.class)
public abstract class PhoneTest {

    /**
     * A state the test waits for.
     */
    public interface Until {
        boolean done() throws Exception;
    }

    static SpaceBalls midlet() {
        return (SpaceBalls) Phone.midlet();
    }

    static GameThread screen() {
        return midlet().screen;
    }

    /**
     * Key code of a game action, or the code itself for the soft and End keys (negative).
     */
    static int code(int action) {
        // Negative codes pass through unchanged. Game actions map to this canvas's key code.
        return action < 0 ? action : GameCanvas.getInstance().getKeyCode(action);
    }

    /**
     * Holds a key for a frame or two, as a finger does, and gives the screen time to handle it.
     */
    static void press(int action) throws Exception {
        Phone.key(code(action), true);
        // Held 30 ms, then 40 ms after release, so one press costs about 70 ms.
        Thread.sleep(30);
        Phone.key(code(action), false);
        Thread.sleep(40);
    }

    static void press(int action, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    static void waitFor(Until until) throws Exception {
        // Polls every 5 ms for up to 20 s. An AssertionError makes a timeout show as a test
        // failure.
        long end = System.currentTimeMillis() + 20000;
        while (!until.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    static GameThread waitForScreen(final Class type) throws Exception {
        waitFor(new Until() {
            public boolean done() {
                return type.isInstance(screen());
            }
        });
        return screen();
    }

    /**
     * Starts the MIDlet again on the same record store, as a phone keeps it, and returns its class
     * loader once its first screen shows.
     */
    static ClassLoader restart() throws Exception {
        return Phone.start(true).getClass().getClassLoader();
    }

    static Object read(ClassLoader loader, String type, String field) throws Exception {
        return loader.loadClass(type).getField(field).get(null);
    }

    /**
     * The MIDlet's stored record of a key, read as the program reads it, or null.
     */
    static DataInputStream record(String key) throws Exception {
        // The store is opened by the game's name and closed whether or not the key is found.
        Storage.open(GameMidlet.gameName);
        try {
            return Storage.findRecord(key);
        } finally {
            Storage.close();
        }
    }

    /**
     * A field of the program's, private ones included.
     */
    static Object get(Object owner, String name) throws Exception {
        // Walks up the superclasses. The NoSuchFieldException is rethrown only once the top class
        // lacks the field too.
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static int getInt(Object owner, String name) throws Exception {
        // A field that does not hold an Integer throws ClassCastException here.
        return ((Integer) get(owner, name)).intValue();
    }

    /**
     * Skips the splash screens with FIRE and returns the main menu once it has faded in.
     */
    static MainMenu toMenu() throws Exception {
        waitFor(new Until() {
            public boolean done() throws Exception {
                GameThread s = screen();
                // FIRE goes only before phase 3, so a splash already fading out is not pressed
                // again.
                if (s instanceof SplashScreen && s.phase < 3) {
                    press(Canvas.FIRE);
                }
                return s instanceof MainMenu;
            }
        });
        final MainMenu menu = (MainMenu) screen();
        waitFor(new Until() {
            public boolean done() {
                // Returns only after the fade-in, so callers' keys act on a settled menu.
                return !menu.fade.isActive();
            }
        });
        return menu;
    }

    /**
     * Plays from the main menu at a difficulty, 0 to 2, and returns the game once it runs.
     */
    static GameScreen startGame(int difficulty) throws Exception {
        toMenu();
        // FIRE opens the first item, DOWN moves difficulty times (none for 0), and FIRE starts the
        // game.
        press(Canvas.FIRE);
        press(Canvas.DOWN, difficulty);
        press(Canvas.FIRE);
        return (GameScreen) waitForScreen(GameScreen.class);
    }

    /**
     * The balls of the chain from its head, the ball last pushed, to its front.
     */
    static List<Ball> chain(BallField board) throws Exception {
        Ball[] balls = (Ball[]) get(board, "balls");
        List<Ball> chain = new ArrayList<Ball>();
        // Follows nextInChain until it goes negative. The size check stops after balls.length + 1
        // entries, so looping links cannot hang the test.
        for (int i = getInt(board, "chainHead"); i >= 0 && chain.size() <= balls.length; i = balls[i].nextInChain) {
            chain.add(balls[i]);
        }
        return chain;
    }

    static int step(Ball ball) {
        // Read under the ball's own lock, as any thread synchronizing on the ball would be.
        synchronized (ball) {
            return ball.getStepCount();
        }
    }
}
