/*
 * Horizontal strip of letters and symbols for picking one character at a time. paint draws from
 * firstIndex at x offsetX until the screen edge or the last letter, colouring the selected one.
 * moveNext and movePrevious change the selection and keep it in view, either by sliding the
 * strip's start or by scrolling whole letters off or back on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LetterScroller extends Drawable {

    public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z", "!", "?", ".", ",", "$", "#", "_"};
    public int selectedIndex = 0;
    public int firstIndex = 0;
    public int offsetX;
    public int y;
    public int normalColor;
    public int selectedColor;

    public byte[] charWidths;

    public LetterScroller(int x, int y, int normalColor, int selectedColor) {
        offsetX = x;
        this.y = y;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        selectedIndex = 0;

        // Widths are measured once with GameConfig.font, so that font must be set before
        // construction.
        charWidths = new byte[letters.length];

        for (int i = 0; i < letters.length; i++) {

            charWidths[i] = (byte) GameConfig.font.charWidth(letters[i].charAt(0));
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, y, GameCanvas.screenWidth, GameConfig.font.getHeight());
        g.setFont(GameConfig.font);

        int sumWidth = 0;
        int i = firstIndex;


        // Drawing stops once the next letter's x reaches the screen width, so letters past the
        // edge are never drawn.
        while ((offsetX + sumWidth < GameCanvas.screenWidth) && (i < letters.length)) {

            if (i == selectedIndex) {
                g.setColor(selectedColor);
            } else {
                g.setColor(normalColor);
            }

            g.drawString(letters[i], offsetX + sumWidth, y, TextLabel.DEFAULT_ANCHOR);

            sumWidth += charWidths[i];
            ++i;

        }
    }

    public void moveNext() {
        // At the last index, 32, moveNext does nothing, and at index 0 movePrevious does nothing.
        if (selectedIndex < letters.length - 1) {

            // While the strip starts right of 0, it slides left by the selected letter's width;
            // once offsetX is 0 or less, the first visible letter is scrolled off instead.
            if (offsetX > 0) {
                offsetX -= charWidths[selectedIndex];
            } else {
                ++firstIndex;
            }

            ++selectedIndex;
        }
    }

    public void movePrevious() {
        if (selectedIndex > 0) {

            if (firstIndex > 0) {
                --firstIndex;
            } else {
                // With no hidden letters left, the strip slides right by the previous letter's
                // width, but only while offsetX is under half the screen width.
                if (offsetX < GameCanvas.screenWidth >> 1) {
                    offsetX += charWidths[selectedIndex - 1];
                }
            }

            --selectedIndex;
        }
    }

    public char currentChar() {
        return letters[selectedIndex].charAt(0);
    }
}
