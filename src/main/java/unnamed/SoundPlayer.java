/*
 * Static wrapper around one MMAPI Player. play loads and prefetches a sound resource with a volume
 * and loop count but does not start it. restart rewinds and starts it, stop and close halt it, and
 * vibrate uses the current display. Every method catches Throwable, so a sound failure does not
 * propagate to the caller.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds one static Player; each play call stops and deallocates the previous one first.
 */
public class SoundPlayer {

    public static Player player = null;

    public SoundPlayer() {
    }

    public static void play(String sName, String sType, int power, int loop) {
        try {
            close();
            // The resource is looked up through the String class, so a path starting with a slash
            // is resolved from the root of the application's resources.
            InputStream in = sType.getClass().getResourceAsStream(sName);
            Player newPlayer = Manager.createPlayer(in, sType);
            newPlayer.prefetch();
            VolumeControl vc = (VolumeControl) newPlayer.getControl("VolumeControl");
            // VolumeControl clamps levels to the range 0 to 100.
            vc.setLevel(power);
            // Passed to setLoopCount, where -1 repeats without end and 0 is rejected, which the
            // catch swallows.
            newPlayer.setLoopCount(loop);
            player = newPlayer;
        } catch (Throwable e) {
        }
    }

    public static void restart() {
        try {
            if (player != null) {
                player.stop();
                // Rewinds to the start, so each restart replays the whole sound.
                player.setMediaTime(0);
                player.start();
            }
        } catch (Throwable e) {
        }
    }

    public static void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void vibrate(int ms) {
        try {
            // Uses the display stored by GameCanvas.setDisplay; before that call it is null, and
            // the resulting exception is caught and printed.
            GameCanvas.getDisplay().vibrate(ms);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
