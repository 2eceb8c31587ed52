/*
 * A sprite whose frames are stacked vertically in one image and chosen through the frames
 * sequence. update steps the animation and slides the sprite towards a target, and collidesWith
 * tests two boxes for overlap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Drawable {

    public Image image;
    public int targetX;
    public int velocityX = 0;
    public int targetY;
    public int velocityY = 0;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int frameCount;
    /**
     * Sequence of strip frame numbers played by startAnimation; frameIndex indexes this array, not
     * the strip.
     */
    public int[] frames = {0};
    /**
     * Y offset of each strip frame, with frame k at k·height; only the six-argument constructor
     * builds it.
     */
    public int[] frameOffsets = null;
    public boolean looping = false;
    public boolean holdLast = false;
    public int frameIndex = 0;

    public Sprite() {
    }

    public Sprite(Image img, int fc, int x, int y, int w, int h) {
        this.image = img;
        posX = x;
        posY = y;
        this.width = w;
        this.height = h;
        this.frameCount = fc;
        int yoffset = 0;
        frameOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; ++i) {
            frameOffsets[i] = yoffset;
            yoffset += height;
        }
    }

    public void setFrames(int[] fi) {
        frames = fi;
    }

    public void startAnimation() {
        frameIndex = 0;
        looping = true;
    }

    public void paint(Graphics g) {
        g.setClip(posX, posY, width, height);
        g.clipRect(posX, posY, width, height);
        // Translating up by the frame's offset brings that frame to posX,posY inside the clip; the
        // last translate resets the y translation to zero.
        g.translate(0, -frameOffsets[frames[frameIndex]]);
        g.drawImage(image, posX, posY, defaultAnchor);
        g.translate(0, -g.getTranslateY());
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void slideX(int dx, int speed) {
        targetX = posX + dx;
        // The velocity is dx/speed truncated towards zero, and update snaps onto the target once
        // it is less than one step away. For example, slideX(-11, 3) moves -3 per update. A dx
        // smaller in size than speed gives velocity 0 and no movement.
        velocityX = dx / speed;
    }

    public void slideY(int dx, int speed) {
        targetY = posY + dx;
        velocityY = dx / speed;
    }

    public void stopSlide() {
        velocityY = 0;
        velocityX = 0;
    }

    public void setPos(int x, int y) {
        posX = x;
        posY = y;
    }

    public boolean collidesWith(Sprite b) {
        int dx = posX - b.getPosX();
        // Touching edges don't count as a hit. For example, width-10 boxes at x 0 and x 10 give dx
        // -10, which is ≤ -10, so the test fails.
        if ((dx >= b.getWidth()) || (dx <= -width)) {
            return false;
        }
        int dy = posY - b.getPosY();
        if ((dy >= b.getHeight()) || (dy <= -height)) {
            return false;
        }
        return true;
    }

    public void update() {
        if (looping) {
            ++frameIndex;
            // At the end of the sequence the index wraps to 0; with holdLast set, the animation
            // keeps looping from the first frame.
            if (frameIndex == frames.length) {
                frameIndex = 0;
                if (!holdLast) {
                    looping = false;
                }
            }
        }
        if (velocityX != 0) {
            if (Math.abs(posX - targetX) < Math.abs(velocityX)) {
                posX = targetX;
                velocityX = 0;
            } else {
                posX += velocityX;
            }
        }
        if (velocityY != 0) {
            if (Math.abs(posY - targetY) < Math.abs(velocityY)) {
                posY = targetY;
                velocityY = 0;
            } else {
                posY += velocityY;
            }
        }
    }

    public boolean isSliding() {
        // Only horizontal slides count.
        return velocityX != 0;
    }

    public void setHoldLast(boolean hl) {
        this.holdLast = hl;
    }
}
