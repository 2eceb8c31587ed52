/*
 * Base for game screens: a thread that calls tick about every 20 ms until halt sets finished. The
 * constructor takes the shared GameCanvas, clears it and registers this screen with it.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public abstract class GameThread extends Thread {

   public volatile boolean finished = false;
   public volatile boolean paused = false;
   /**
    * Value a screen leaves for its caller; GameScreen stores the score, -1 or -2 here.
    */
   public int result = 0;
   public int phase = 0;
   public GameCanvas canvas = null;
   public long frameStart;

   public GameThread(Display display) {
      this.canvas = GameCanvas.getInstance();
      this.canvas.reset();
      this.canvas.setScreen(this);
   }

   public abstract void tick();

    public void run() {
      try {
         while (!finished) {
            frameStart = System.currentTimeMillis();
            if (!paused) {
               tick();
            }
            // Sleeps for what remains of the 20 ms frame; a tick that runs longer starts the next
            // frame at once.
            long sleep = 20L - (System.currentTimeMillis() - frameStart);
            if (sleep > 0L) {
               sleep(sleep);
            }
         }
      } catch (Exception e) {
      }
   }

   public static void sleep(long delay) {
      try {
         Thread.sleep(delay);
      } catch (Exception ex) {
      }
   }

   public void halt() {
      this.paused = true;
      this.finished = true;
   }

   public void setPaused(boolean b) {
      this.paused = b;
   }

   public void requestPause(boolean b) {
      this.setPaused(b);
   }

   public boolean isPaused() {
      return this.paused;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public int getResult() {
      return this.result;
   }
}
