/*
 * Single line of text with its own font, colour and anchor; paint first clips to a band of the
 * given height at y, from x 0 to width, so text outside that band is cut off.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Drawable {

    public String text;
    public int color;
    public Font font;
    public int x;
    public int y;
    public int height;
    public int width;
    public int anchor;
    /**
     * TOP | HCENTER makes x the horizontal centre of the text; Menu and LetterScroller draw with
     * it.
     */
    public static int DEFAULT_ANCHOR = Graphics.TOP | Graphics.HCENTER;

    public TextLabel(String text, Font font, int color, int x, int y, int width, int height, int anchor) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.anchor = anchor;
    }

    public void paint(Graphics g) {
        setupGraphics(g);
        g.drawString(text, x, y, anchor);
    }

    public void setupGraphics(Graphics g) {
        g.setClip(0, y, width, height);
        g.setColor(color);
        g.setFont(font);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
