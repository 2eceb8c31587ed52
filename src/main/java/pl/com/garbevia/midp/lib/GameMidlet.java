/*
 * Base MIDlet that runs the game as a chain of blocking screens. The constructor gets the Display
 * and hands it to GameConfig. runScreen starts a fresh GameLoop on the screen's canvas, then
 * starts the screen thread. pauseApp and destroyApp halt whichever screen is current. The screen
 * and loop fields hold only the screen being run, and subclasses drive the flow from startApp.
 */
package pl.com.garbevia.midp.lib;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameConfig;
import unnamed.GameLoop;
import unnamed.GameThread;

public class GameMidlet extends MIDlet  {

    public Display display;
    public GameThread screen;
    public GameLoop loop;
    public static String gameName;

    public GameMidlet() {
        display = Display.getDisplay(this);
        GameConfig.init(display);
    }

    public void startApp() throws MIDletStateChangeException {
    }

    public void pauseApp() {
        try {
            if (screen != null) {
                screen.halt();
            }
            if (loop != null) {
                loop.setPaused(true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Blocks the caller until the screen reports finished, polling every 500 ms, then stops the
     * loop and returns the screen's getResult().
     */
    public int runScreen(GameThread scr) {
        screen = scr;
        System.gc();
        // A new loop is built for each screen, and its constructor registers it on the canvas, so
        // canvas.update checks this loop's stopped flag.
        loop = new GameLoop(screen.canvas);
        loop.start();
        screen.start();
        while (!screen.isFinished()) {
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
            ;
        }
        loop.halt();
        int result = screen.getResult();
        // The loop can still be inside a 100 ms tick after halt, so waiting 200 ms lets it see
        // stopped before release clears the sprites it updates.
        try {
            Thread.sleep(200);
        } catch (Exception ex) {
        }
        ;
        loop = null;
        screen.canvas.release();
        return result;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        try {
            if (screen != null) {
                screen.halt();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        notifyDestroyed();
    }
}
