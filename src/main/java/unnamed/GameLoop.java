/*
 * Thread that calls GameCanvas.update on a fixed 100 ms period until halted and skips the update
 * while paused; it registers itself on the canvas so the canvas can check its stopped flag and
 * pause state.
 */
package unnamed;

public class GameLoop extends Thread {

    private GameCanvas canvas;
    public volatile boolean stopped = false;
    public volatile boolean paused = false;
    private long lastTick;

    public GameLoop(GameCanvas canvas) {
        this.canvas = canvas;
        canvas.setLoop(this);
    }

    public void run() {
        try {
            while (!stopped) {
                lastTick = System.currentTimeMillis();

                if (!paused) {
                    canvas.update();
                }

                // Sleeps for what remains of the 100 ms period; an update taking 30 ms leaves 70
                // ms, and one taking 100 ms or more leaves no sleep.
                long sleepTime = 100 - (System.currentTimeMillis() - lastTick);
                if (sleepTime > 0) {
                    GameThread.sleep(sleepTime);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void halt() {
        // The thread exits at its next check of stopped, so halt does not wait for a tick in
        // progress.
        paused = true;
        stopped = true;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public boolean isPaused() {
        return paused;
    }
}
