/*
 * Word-wraps the text at construction into at most 50 stored lines. paint draws them from
 * firstLine down until the last line or the screen bottom, and scrollUp and scrollDown keep
 * firstLine between 0 and lastLine.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager extends TextLabel {
    public int firstLine = 0;
    public int lastLine = 0;
    public String[] lines;

    public TextPager(String text, Font font, int color, int x, int y, int w, int h, int anchor) {
        super("", font, color, x, y, w, h, anchor);
        TextWrapper wrapper = new TextWrapper(font, text, w);
        lines = new String[50];
        int count = 0;
        int pos = 0;
        do {
            int prev = pos;
            pos = wrapper.nextLine();
            // A negative result from nextLine is taken as the end of the text, so the remainder
            // becomes the last line.
            if (pos < 0) {
                pos = text.length();
            }
            lines[count] = text.substring(prev, pos);
            ++count;
        } while (count < lines.length && pos < text.length());
        lastLine = count - 1;
        wrapper = null;
    }

    public void paint(Graphics g) {
        setupGraphics(g);
        int tmpY = y;
        int i = firstLine;
        do {
            g.drawString(lines[i], x, tmpY, anchor);
            ++i;
            tmpY += font.getHeight();
        } while (i <= lastLine && tmpY < GameCanvas.screenHeight);
    }

    public void scrollDown() {
        if (firstLine < lastLine) {
            ++firstLine;
        }
    }

    public void scrollUp() {
        if (firstLine > 0) {
            --firstLine;
        }
    }

    public void scrollToTop() {
        firstLine = 0;
    }
}
