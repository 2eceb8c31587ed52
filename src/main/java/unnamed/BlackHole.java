/*
 * Runs a timed hazard sprite that starts hidden. activate places it on a circle around the screen
 * centre, animates it holding the last frame and picks a lifetime. updateState, called repeatedly,
 * hides it once that time has passed, and deactivate ends it at once.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BlackHole extends Sprite {
    private long activatedAt;
    private int state = 0;
    private int elapsed;
    private int duration;

    public BlackHole(Image image) {
        super(image, 5, GameCanvas.centerX - 40, GameCanvas.centerY - 40, 10, 10);
        visible = false;
    }


    public boolean isActive() {
        return state != 0;
    }


    public void activate() {
        placeRandomly();
        state = 2;
        startAnimation();
        setHoldLast(true);
        activatedAt = System.currentTimeMillis();
        // The lifetime is 5000 ms plus the low 13 bits of a random int, so it runs from 5000 to
        // 13191 ms.
        duration = 5000 + (GameScreen.random.nextInt() & 8191);
        elapsed = 0;
        visible = true;
        startAnimation();
    }


    public void placeRandomly() {
        // Angles use 256 steps per turn, and sin(angle + 64) gives the cosine; at angle 0 that is
        // 255, and 40*255>>8 = 39 pixels from the centre.
        int angle = GameScreen.random.nextInt() & 255;
        this.posX = GameCanvas.centerX + (40 * GameConfig.sin(angle) >> 8);
        this.posY = GameCanvas.centerY + (40 * GameConfig.sin(angle + 64) >> 8);
    }


    public void updateState() {
        switch (this.state) {
            case 0:
                return;
            case 2:
                if (System.currentTimeMillis() - activatedAt > duration) {
                    this.state = 0;
                    this.visible = false;
                }
                break;
        }
    }


    public void deactivate() {
        visible = false;
        state = 0;
    }
}
