/*
 * Single ball fired from the turret, tracked by a state machine. start makes it ACTIVE, and
 * update, called from AimSprite.handleKeys, returns it to NEW once it leaves the screen. startWait
 * hides it for 100 ms before NEW. dismiss bounces it and waits in REMOVING until the sprite stops
 * looping. Only ACTIVE and REMOVING shots are painted or have their sprite updated.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Shot {


    private long startTime;
    public Ball sprite;
    private int state = 0;
    private static final int NEW = 0;
    private static final int ACTIVE = 1;
    private static final int WAITING = 3;
    private static final int REMOVING = 4;

    public Shot() {
        sprite = new Ball(0, 0);
        sprite.visible = false;
    }

    public void start(int centerX, int centerY, int angle, int color) {

        state = ACTIVE;
        // Same mapping as AimSprite: hundredths of a degree onto a 0–256 index, with frame + 64
        // for the other axis.
        int frame = (angle << 8) / 36000;
        sprite.color = color;
        // Offsets the sprite by 5 px in each direction from the given centre point.
        sprite.setPos(centerX - 5, centerY - 5);

        // The step is the sine value times 4, half the factor of 8 used for the aim line.
        int incX = (GameConfig.sin(frame) << 2);
        int incY = -(GameConfig.sin(frame + 64) << 2);

        sprite.slideX(incX, 80);
        sprite.slideY(incY, 80);

        sprite.visible = true;
    }

    public void update() {
        int x, y;
        switch (state) {
            case ACTIVE:
                x = sprite.getPosX();
                y = sprite.getPosY();

                // The test uses the top-left position: the ball is gone once it is more than 10 px
                // past the left or top edge, or beyond the right or bottom edge.
                if ((y > GameCanvas.screenHeight) || (y < -10)
                        || (x < -10) || (x > GameCanvas.screenWidth)) {
                    sprite.visible = false;

                    state = NEW;
                }
                break;

            case WAITING:

                if ((System.currentTimeMillis() - startTime) > 100) {
                    state = NEW;
                }
                break;
            case REMOVING:
                if (!sprite.looping) {
                    sprite.visible = false;
                    state = NEW;
                }
                break;
        }
    }

    public void dismiss() {
        // Stops the slide first, so the bounce plays where the ball is.
        sprite.stopSlide();
        sprite.bounceUp();
        state = REMOVING;
    }

    public void paint(Graphics g) {
        if (state == ACTIVE || state == REMOVING) {
            g.setClip(sprite.getPosX(), sprite.getPosY(), sprite.getWidth(), sprite.getHeight());
            g.clipRect(sprite.getPosX(), sprite.getPosY(), sprite.getWidth(), sprite.getHeight());
            sprite.paint(g);
        }
    }

    public void updateSprite() {
        if (state == ACTIVE || state == REMOVING) {
            sprite.update();
        }
    }

    public void startWait() {
        state = WAITING;
        startTime = System.currentTimeMillis();
        sprite.visible = false;
    }

    public int getColor() {
        return sprite.color;
    }

    public boolean isIdle() {
        return state == NEW;
    }

    public boolean isActive() {
        return state == ACTIVE;
    }
}
