package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts and ends the MIDlet in MicroEmulator with no window, as a phone does. Loaded once, by the
 * test class loader, so that every MIDlet's tests share it.
 */
public final class Phone {

    static final String MIDLET = "pl.com.garbevia.midp.spaceballs.SpaceBalls";
    private static Thread running;
    private static MIDlet midlet;

    /**
     * Ends the running MIDlet and starts a new one in a class loader of its own; keepStore keeps
     * the record store of the last run, as a phone keeps it between starts.
     */
    public static synchronized MIDlet start(boolean keepStore) throws Exception {
        // The previous MIDlet must leave its loop first, or two would run on one emulator.
        end();
        final Common common;
        List args = new ArrayList();
        if (keepStore) {
            // The running emulator is reused, so its record store carries over to the next start.
            common = (Common) MIDletBridge.getMicroEmulator();
        } else {
            // A new Headless builds a fresh emulator, read from its private field. "--rms memory"
            // keeps records in memory, so no earlier run's records are seen.
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            common = (Common) emulator.get(new Headless());
            args.add("--rms");
            args.add("memory");
        }
        args.add("--quiet");
        args.add(MIDLET);
        common.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // Remembered so the wait below does not take the previous MIDlet for the new one.
        final MIDlet last = MIDletBridge.getCurrentMIDlet();
        running = new Thread("phone") {
            public void run() {
                common.initMIDlet(true);
            }
        };
        // A daemon thread, so a MIDlet that never returns does not keep the JVM alive.
        running.setDaemon(true);
        running.start();
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s for a new MIDlet of the right class whose context is registered.
        while (midlet == null || midlet == last || !midlet.getClass().getName().equals(MIDLET)
                || MIDletBridge.getMIDletContext(midlet) == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            Thread.sleep(10);
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        // What the MIDlet reads at its start is in place once its first screen is.
        while (midlet.getClass().getField("screen").get(midlet) == null) {
            Thread.sleep(5);
        }
        // The MIDlet's loader gets the test classes' location so it can load the tests. Phone is
        // left unprocessed so that, as the class comment says, one Phone is shared.
        MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
        loader.addURL(Phone.class.getProtectionDomain().getCodeSource().getLocation());
        loader.disableClassPreporcessing(Phone.class);
        return midlet;
    }

    public static MIDlet midlet() {
        return midlet;
    }

    /**
     * Hands a key event to the MIDlet's display, as the keypad does.
     */
    public static void key(int code, boolean pressed) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        if (pressed) {
            display.keyPressed(code);
        } else {
            display.keyReleased(code);
        }
    }

    /**
     * Pauses the MIDlet, as the phone does when another application takes the screen.
     */
    public static void pause() {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
    }

    /**
     * True while the MIDlet's startApp, where it runs all its screens, has not returned.
     */
    public static boolean isRunning() {
        return running != null && running.isAlive();
    }

    /**
     * Halts each screen the MIDlet runs until it leaves its screen loop and destroys itself.
     */
    public static synchronized void end() throws Exception {
        // Halting repeats because the MIDlet moves on to its next screen after each halt. After 20
        // s it stops without failing, and running is cleared either way.
        long end = System.currentTimeMillis() + 20000;
        while (isRunning() && System.currentTimeMillis() < end) {
            Object screen = midlet.getClass().getField("screen").get(midlet);
            if (screen != null) {
                screen.getClass().getMethod("halt", new Class[0]).invoke(screen, new Object[0]);
            }
            Thread.sleep(20);
        }
        running = null;
    }
}
