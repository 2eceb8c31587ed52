/*
 * Base for everything the canvas draws; GameCanvas paints only visible items and calls update on
 * every tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {

    public static int defaultAnchor = Graphics.TOP | Graphics.LEFT;
    public boolean visible = true;

    public abstract void paint(Graphics g);

    public void update() {
    }
}
