/*
 * A one-line ticker that scrolls text left by speed pixels per update. It drops the leading
 * character once that character has fully left x = 0, and draws only as many characters as could
 * fit.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollingText extends TextLabel {

    public int startChar = 0;
    public int speed = 1;
    public int curWidth;
    public int visibleChars;
    public int visibleCount;
    public int restartX;
    public int offsetX;
    public short length;
    public byte[] charWidths;

    public ScrollingText(String text, Font font, int color, int x, int y, int w, int h, int anchor) {
        super(text, font, color, x, y, w, h, anchor);
        length = (short) text.length();
        charWidths = new byte[length];
        for (int i = 0; i < length; ++i) {
            charWidths[i] = (byte) GameConfig.font.charWidth(text.charAt(i));
        }
        this.curWidth = charWidths[startChar];
        this.offsetX = x;
        this.restartX = x;
        // Upper bound on the characters across the screen, counted with the width of 'i'.
        visibleChars = GameCanvas.screenWidth / font.charWidth('i');
        visibleCount = Math.min(this.visibleChars, this.length - this.startChar);
    }

    public void update() {
        offsetX -= speed;
        // Once the first drawn character is fully past x = 0, the substring starts one character
        // later at x = 0. After the last character the text restarts from restartX. For example,
        // with speed 2 and an 8-pixel first glyph this takes four updates.
        if (-offsetX >= curWidth) {
            ++startChar;
            if (startChar == text.length()) {
                startChar = 0;
                offsetX = restartX;
            } else {
                offsetX = 0;
            }
            visibleCount = Math.min(this.visibleChars, this.length - this.startChar);
            curWidth = charWidths[startChar];
        }
    }

    public void paint(Graphics g) {
        setupGraphics(g);
        g.drawSubstring(text, startChar, visibleCount, offsetX, y, anchor);
    }

    public void setSpeed(int i) {
        speed = i;
    }
}
