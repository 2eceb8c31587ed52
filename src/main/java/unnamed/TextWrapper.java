package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Cuts text into lines of at most maxWidth pixels; call nextLine repeatedly and read offsets.
 */
public class TextWrapper {

    public Font font;
    public int maxWidth;
    public String text;

    public TextWrapper(Font fontS1, String text, int maxWidth) {
        font = fontS1;
        this.text = text;
        this.maxWidth = maxWidth;
    }
    public int offset;

    public int nextLine() {
        int s1 = offset;
        int len = text.length();

        if (offset >= len) {
            return -1;
        }

        int beg = offset;
        do {
            // Any character at or below space, including newline, ends a word.
            while (s1 < len && text.charAt(s1) > 32) {
                ++s1;
            }

            int w = font.stringWidth(text.substring(beg, s1));

            // A first word wider than the line is split mid-word at the widest prefix that fits;
            // the next line goes on from the cut, with no separator to skip.
            if (offset == beg && w > maxWidth) {
                while (font.stringWidth(text.substring(beg, --s1)) > maxWidth) {
                }

                offset = s1;
                return offset;
            }

            if (w <= maxWidth) {
                offset = s1;
            }

            if (w > maxWidth || s1 >= len || text.charAt(s1) == '\n') {
                break;
            }

            ++s1;
        } while (!false);

        if (offset >= len) {
            return offset;
        }

        // Skips the separator after the line; returns -1 once all text is used.
        ++offset;
        return offset;
    }
}
