/*
 * Player turret: an animated sprite whose frame follows an aim angle and which draws a dotted aim
 * line from the screen centre. It owns the single Shot it fires. Key bits rotate the aim at most
 * once per 50 ms. fire launches the shot only when the HUD is not launching, the board reports no
 * work left and the shot is idle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

public class AimSprite extends AnimatedSprite {

    /**
     * Angle in hundredths of a degree, from 0 to 36000; each key step is 900, that is 9 degrees.
     */
    private int angle = 0;
    private int frame;
    private int aimX;
    private int aimY;
    private long lastFire;
    private long lastRotate = 0;
    private GameSound shootSfx;
    public Shot shot = new Shot();

    public AimSprite(Image image, int rows, int x, int y, int frameWidth, int frameHeight, int totalFrames, int flow) {
        super(image, rows, x, y, frameWidth, frameHeight, totalFrames, flow);
        // Maps the angle onto a 0–256 index for GameConfig.sin; frame + 64 is a quarter of that
        // range and gives the other axis of the aim vector.
        frame = (angle << 8) / 36000;

        aimX = GameConfig.sin(frame) << 3;
        aimY = -(GameConfig.sin(frame + 64) << 3);

        if (SpaceBalls.soundOn) {
            shootSfx = new GameSound("/SB_shoot.ott", 255, 1);
        }
    }

    public synchronized void handleKeys(int keys) {
        rotate(keys);

        shot.update();
    }

    public synchronized void paint(Graphics g) {
        shot.paint(g);
        g.setColor(0x00e3e3e4);
        g.setStrokeStyle(Graphics.DOTTED);
        g.setClip(GameConfig.font.getHeight(), 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        g.drawLine(GameCanvas.centerX, GameCanvas.centerY, GameCanvas.centerX + aimX, GameCanvas.centerY + aimY);
        super.paint(g);
    }

    public synchronized void update() {
        shot.updateSprite();
        super.update();
    }

    public synchronized void rotate(int keys) {

        // Rotation is limited to one 9-degree step per 50 ms, however often key bits arrive.
        if (System.currentTimeMillis() - lastRotate > 50) {
            lastRotate = System.currentTimeMillis();

            if ((keys & 2) != 0) {
                angle += 900;
                if (angle > 36000) {
                    angle -= 36000;
                }
                // (angle << 3) / 1125 equals angle * 256 / 36000, the same mapping as the
                // constructor; for example, angle 900 gives 7200 / 1125 = 6.
                frame = (angle << 3) / 1125;
                // The aim line is 8 times the sine value long, and y is negated because screen y
                // grows downwards.
                aimX = GameConfig.sin(frame) << 3;
                aimY = -(GameConfig.sin(frame + 64) << 3);

                nextFrame();

            } else if ((keys & 1) != 0) {
                angle -= 900;
                if (angle < 0) {
                    angle += 36000;
                }

                frame = (angle << 3) / 1125;
                aimX = GameConfig.sin(frame) << 3;
                aimY = -(GameConfig.sin(frame + 64) << 3);

                previousFrame();

            }
        }
    }

    public synchronized void fire() {
        // lastFire is refreshed on every attempt that passes the 100 ms gate, even when no shot is
        // launched below.
        if ((System.currentTimeMillis() - lastFire > 100) && !GameScreen.hud.isLaunching()) {

            lastFire = System.currentTimeMillis();

            // Fires only when no ball is in flight and the board has no work left.
            if ((GameScreen.board.workLeft == 0) && shot.isIdle()) {

                startAnimation();
                // The ball colour comes from hud.launch().
                shot.start(GameCanvas.centerX, GameCanvas.centerY, angle,
                        GameScreen.hud.launch());

                if (SpaceBalls.soundOn && shootSfx != null) {
                    shootSfx.play();
                }
            }
        }
    }
}
