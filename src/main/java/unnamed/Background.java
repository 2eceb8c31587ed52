/*
 * Paints the whole screen in one solid colour, then draws an image centred on it. The image
 * position is worked out once, in the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background extends Drawable {

    public Image image;
    public int x;
    public int y;
    public int color;

    public Background(Image img, int color) {
        this.image = img;
        this.color = color;
        // An image wider or taller than the screen is pinned to the left or top edge instead of
        // getting a negative offset.
        x = Math.max((GameCanvas.screenWidth - img.getWidth()) / 2, 0);
        y = Math.max((GameCanvas.screenHeight - img.getHeight()) / 2, 0);
    }

    public void paint(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(image, x, y, defaultAnchor);
    }
}
