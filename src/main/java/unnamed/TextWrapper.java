package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Cuts text into lines of at most maxWidth pixels; call nextLine repeatedly and read offsets.
 */
public class TextWrapper {

    public Font font;
    public int maxWidth;
    public String text;

    public TextWrapper(Font font, String text, int maxWidth) {
        this.font = font;
        this.text = text;
        this.maxWidth = maxWidth;
    }
    public int offset;

    public int nextLine() {
        int end = offset;
        int len = text.length();

        if (offset >= len) {
            return -1;
        }

        int beg = offset;
        do {
            // Any character at or below space, including newline, ends a word.
            while (end < len && text.charAt(end) > 32) {
                ++end;
            }

            int w = font.stringWidth(text.substring(beg, end));

            // A first word wider than the line is split mid-word at the widest prefix that fits;
            // the next line goes on from the cut, with no separator to skip.
            if (offset == beg && w > maxWidth) {
                while (font.stringWidth(text.substring(beg, --end)) > maxWidth) {
                }

                offset = end;
                return offset;
            }

            if (w <= maxWidth) {
                offset = end;
            }

            if (w > maxWidth || end >= len || text.charAt(end) == '\n') {
                break;
            }

            ++end;
        } while (true);

        if (offset >= len) {
            return offset;
        }

        // Skips the separator after the line; returns -1 once all text is used.
        ++offset;
        return offset;
    }
}
