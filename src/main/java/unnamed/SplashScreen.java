/*
 * Shows one logo image with a black FadeOverlay added after it, so the overlay paints on top. tick
 * steps through the phases in the class comment, and FIRE jumps straight to the fade-out from the
 * first two phases. Unless skipped, the screen lasts for the fade-in, then duration, then the
 * fade-out.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Splash phases: 1 fading in, 2 holding for duration ms, 3 fading out then
 * halting.
 */
public class SplashScreen extends GameThread implements KeyHandler {

    public Background logo;
    public FadeOverlay fade;
    public long startTime;

    public int keys = 0;
    /**
     * Hold time in ms; for example, 1100 with the 0.9 s fade-in and 0.6 s fade-out gives about 2.6
     * s in total.
     */
    public long duration = 500;

    public SplashScreen(Display display, String logoPath, long duration) {
        super(display);
        try {

            this.duration = duration;
            this.canvas.setKeyListener(this);

            // Starts in phase 1 because fadeIn is started below, before the first tick.
            phase = 1;

            Image image = ImageCache.load(logoPath);
            logo = new Background(image, 0);

            this.canvas.addSprite(logo);

            fade = new FadeOverlay(0);
            fade.fadeIn();

            this.canvas.addSprite(fade);
        } catch (Exception ex) {
        }
    }

    public void tick() {
        switch (phase) {
            case 1:
                if ((keys & 4) != 0) {

                    phase = 3;
                    fade.fadeOut();
                } else if (!fade.isActive()) {

                    // The hold timer starts only when the fade-in has finished, so duration does
                    // not include it.
                    phase = 2;
                    startTime = System.currentTimeMillis();
                }
                break;

            case 2:
                if ((keys & 4) != 0) {
                    phase = 3;
                    fade.fadeOut();
                } else if (System.currentTimeMillis() - startTime > duration) {
                    phase = 3;
                    fade.fadeOut();
                }
                break;

            case 3:

                // halt is called only after the fade-out is done, so the screen ends fully covered
                // in black.
                if (!fade.isActive()) {
                    halt();
                }
                break;
        }
    }

    public void keyPressed(int code) {
        // FIRE sets the skip bit; the canvas routes key-release here as keyRepeated, which
        // clears it.
        if (code == Canvas.FIRE) {
            keys |= 4;
        }
    }

    public void keyRepeated(int code) {
        if (code == Canvas.FIRE) {
            keys &= ~4;
        }
    }

    public void keyReleased(int code) {
    }
}
