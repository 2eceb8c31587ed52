/*
 * Single full-screen canvas shared by every screen. GameLoop calls update about every 100 ms,
 * which updates each registered Drawable and, when no repaint is outstanding, queues run through
 * Display.callSerially. run repaints, and paint draws the visible drawables in the order they were
 * added, so later ones appear on top. Visibility changes pause and resume the attached loop and
 * screen, key events go to the current KeyHandler, and release detaches everything between
 * screens.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int centerX = -1;
    public static int centerY = -1;
    public boolean repaintPending = true;
    /**
     * Created eagerly, so the screen size and centre fields are already set when getInstance is
     * first called.
     */
    private static GameCanvas instance = new GameCanvas();
    public Drawable[] sprites;
    public int spriteCount;
    public static Display display;
    public KeyHandler keyListener;
    public GameThread screen;
    public GameLoop loop;
    public boolean skipNextShow = false;

    private GameCanvas() {
        if (screenWidth == -1) {
            screenWidth = getWidth();
            screenHeight = getHeight();
            centerX = screenWidth >> 1;
            centerY = screenHeight >> 1;
        }
        sprites = new Drawable[12];
        spriteCount = 0;
        // The first show, and any hide before it, is ignored, so the initial setCurrent does not
        // toggle pause.
        skipNextShow = true;
    }

    public static Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        GameCanvas.display = display;
        display.setCurrent(this);
    }

    public void reset() {
        repaintPending = true;
        spriteCount = 0;
        // Holds at most 12 drawables; addSprite has no bounds check, so a 13th add throws.
        sprites = new Drawable[12];
    }

    public void setKeyListener(KeyHandler kl) {
        keyListener = kl;
    }

    public void hideNotify() {
        if (skipNextShow) {
            return;
        }
        try {
            setPaused(true);
        } catch (Exception ex) {
        }
    }

    public void setPaused(boolean value) {
        // Only a part whose pause state differs from value is changed, so repeated hide or show
        // events change nothing.
        if (loop != null && loop.isPaused() != value) {
            loop.setPaused(value);
        }
        if (screen != null && screen.isPaused() != value) {
            screen.requestPause(value);
        }
    }

    public void showNotify() {
        if (skipNextShow) {
            skipNextShow = false;
            return;
        }
        try {
            setPaused(false);
        } catch (Exception ex) {
        }
    }

    public void update() {
        try {
            for (int i = 0; i < spriteCount; ++i) {
                sprites[i].update();
            }

            // run clears repaintPending and paint sets it again, so at most one callSerially
            // request waits at a time; a null loop throws here and is caught below.
            if (repaintPending && !loop.stopped) {
                display.callSerially(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        try {
            g.setClip(0, 0, screenWidth, screenHeight);

            for (int i = 0; i < spriteCount; i++) {
                if (sprites[i].visible) {
                    sprites[i].paint(g);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        repaintPending = true;
    }

    public void addSprite(Drawable sprite) {

        sprites[spriteCount] = sprite;
        ++spriteCount;
    }

    public synchronized void release() {
        loop = null;
        keyListener = null;
        screen = null;
        spriteCount = 0;
        // After release the array is null, so addSprite throws until reset allocates a new one.
        sprites = null;
        System.gc();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    // Soft keys are passed on as raw key codes, all other keys as game actions.
    public void keyPressed(int code) {
        if (keyListener != null) {

            // Codes -6, -7 and -11 reach the listener unchanged; every other code is first mapped
            // with getGameAction.
            if (code == -6 || code == -7
                    || code == -11) {
                keyListener.keyPressed(code);
            } else {
                keyListener.keyPressed(getGameAction(code));
            }
        }
    }

    public void keyRepeated(int code) {
        if (keyListener != null) {
            // A key repeat goes to the listener's keyReleased, with only -6 and -7 passed raw.
            if (code == -6 || code == -7) {
                keyListener.keyReleased(code);
            } else {
                keyListener.keyReleased(getGameAction(code));
            }
        }
    }

    public void keyReleased(int code) {
        if (keyListener != null) {
            // A key release goes to the listener's keyRepeated.
            if (code == -6 || code == -7) {
                keyListener.keyRepeated(code);
            } else {
                keyListener.keyRepeated(getGameAction(code));
            }
        }
    }

    public void run() {
        // Cleared before repainting, so the next update can queue another run once paint has set
        // it again.
        repaintPending = false;
        repaint();
        serviceRepaints();
    }

    public void setScreen(GameThread gameThread) {
        screen = gameThread;
    }

    public void setLoop(GameLoop gameLoop) {
        loop = gameLoop;
    }
}
