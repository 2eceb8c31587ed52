/*
 * Sprite that shows one cell of a sprite sheet at a time; nextFrame and previousFrame step the
 * current frame index and wrap around at both ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Sprite {

    public int totalFrames;
    public int currentFrame;
    public int[] frameX;
    public int[] frameY;
    public int columns;

    public AnimatedSprite(Image img, int rows, int x, int y, int frameWidth,
            int frameHeight, int totalFrames, int flow) {
        super(img, rows, x, y, frameWidth, frameHeight);

        this.totalFrames = totalFrames;
        frameY = new int[rows];
        // columns is the number of frames per sheet row; for example, 8 frames with flow 2 gives 4
        // columns, so frame 5 has column index 1 and row index 1.
        columns = totalFrames / flow;

        for (int i = 0; i < rows; i++) {
            frameY[i] = i * frameHeight;
        }

        frameX = new int[totalFrames];
        for (int i = 0; i < totalFrames; i++) {
            frameX[i] = i * frameWidth;
        }

        currentFrame = 0;
    }

    public void nextFrame() {
        currentFrame++;
        if (currentFrame == totalFrames) {
            currentFrame = 0;
        }
    }

    public void previousFrame() {
        if (currentFrame == 0) {
            // Wrapping from 0 goes to totalFrames - 1 after the decrement.
            currentFrame = totalFrames;
        }
        currentFrame--;
    }

    public void paint(Graphics g) {

        // Clips to the sprite's own box, so only one cell of the sheet shows.
        g.setClip(posX, posY, width, height);
        g.clipRect(posX, posY, width, height);

        // Shifts the sheet left and up by offsets chosen from currentFrame % columns and
        // currentFrame / columns, then draws at posX, posY.
        g.translate(-frameX[currentFrame % columns], -frameX[currentFrame / columns]);
        g.drawImage(image, posX, posY, defaultAnchor);
        // Resets the origin to 0,0 by subtracting the current translation, so later painters start
        // untranslated.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
}
