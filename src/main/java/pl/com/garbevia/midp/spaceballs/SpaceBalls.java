/*
 * Runs the whole game from startApp on the calling thread, because each runScreen call blocks
 * until its screen ends. It shows three splash screens, then loops through main menu, game and,
 * for a new best score, name entry. The loop ends when the menu or the game asks to quit, and
 * destroyApp then ends the MIDlet. The sound flag is a static field shared with the sprites and is
 * kept in storage under the key "ue" by the two helpers below.
 */
package pl.com.garbevia.midp.spaceballs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDletStateChangeException;

import pl.com.garbevia.midp.lib.GameMidlet;

import unnamed.GameConfig;
import unnamed.GameScreen;
import unnamed.HighScore;
import unnamed.MainMenu;
import unnamed.NameEntryScreen;
import unnamed.SplashScreen;
import unnamed.Storage;

public class SpaceBalls extends GameMidlet {

    public static boolean soundOn = true;
    public static int difficulty = 1;

    public void startApp() throws MIDletStateChangeException {

        GameConfig.loadStrings(20);

        // gameName names the store that the sound helpers open, so it must be set before
        // loadSoundSetting runs.
        gameName = "SpaceBalls";
        int res;

        // If HighScore.load throws, the sound setting is never read and soundOn keeps its default
        // of true.
        try {
            HighScore.load();
            soundOn = loadSoundSetting();
        } catch (Exception ex) {
        }

        try {
            res = runScreen(new SplashScreen(display, "/jambalogoColored.png", 1100));
            screen = null;
            System.gc();

            res = runScreen(new SplashScreen(display, "/aimprod.png", 900));
            screen = null;
            System.gc();
            res = runScreen(new SplashScreen(display, "/engine2.png", 900));
            screen = null;
            System.gc();

            while (true) {
                res = runScreen(new MainMenu(display));
                screen = null;
                System.gc();


                // Menu result 4 starts a game; any other result leaves the loop and exits the
                // MIDlet.
                if (res != 4) {
                    break;
                }

                System.gc();

                res = runScreen(new GameScreen(display));

                // Clears the static board so the finished game's board can be collected before the
                // next screen is built.
                GameScreen.board = null;

                screen = null;
                System.gc();

                // A game result of -1 quits; any other result is treated as a score, and only one
                // above HighScore.score opens name entry.
                if (res == -1) {
                    break;
                }

                if (res > HighScore.score) {
                    res = runScreen(new NameEntryScreen(display, MainMenu.createBackground(), res));
                    saveSoundSetting(soundOn);
                    screen = null;
                    System.gc();
                }
            }

            destroyApp(true);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the store has no "ue" record or reading it fails; the finally block closes
     * the stream and the store on every path.
     */
    public static boolean loadSoundSetting() {
        DataInputStream dis = null;
        boolean value = true;

        try {
            Storage.open(gameName);
            dis = Storage.findRecord("ue");
            if (dis != null) {
                value = dis.readBoolean();
            }
        } catch (Exception ex) {
            return value;
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ex) {
            }
            Storage.close();
        }
        return value;
    }

    /**
     * The in-memory flag is set first, so it holds even when writing to storage fails, since every
     * exception below is swallowed.
     */
    public static void saveSoundSetting(boolean value) {
        soundOn = value;

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            Storage.open(gameName);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF("ue");
            dos.writeBoolean(value);
            Storage.write("ue", baos.toByteArray());
        } catch (Exception e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception ee) {
            }
            Storage.close();
        }
    }
}
