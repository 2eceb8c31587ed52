/*
 * Vertical list of TextLabels in which one item is drawn in selectedColor and the rest in
 * normalColor. setItem builds the labels top-down from startY. select, selectNext and
 * selectPrevious recolour all labels and wrap at both ends.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Menu extends Drawable {

    public TextLabel[] items;
    public Font font;
    public int normalColor;
    public int selectedColor;
    public int width;
    public int height;
    public int currentY;
    public int selectedIndex = 0;
    public int x;
    public int startY;

    public Menu(Font font, int normalColor, int selectedColor, int x, int y,
            int width, int height, int totalItems) {
        this.font = font;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.x = x;
        startY = y;
        this.width = width;
        this.height = height;
        currentY = y;
        // Every slot must be filled with setItem before paint or select, because both touch all
        // items and a null slot throws.
        items = new TextLabel[totalItems];
    }

    public void paint(Graphics g) {
        for (int i = 0; i < items.length; i++) {
            items[i].paint(g);
        }
    }

    public void selectNext() {
        // Wraps past the end; for example, with 3 items, index 2 goes to 0.
        select((selectedIndex + 1) % items.length);
    }

    public void selectPrevious() {
        if (selectedIndex == 0) {
            select(items.length - 1);
        } else {
            select(selectedIndex - 1);
        }
    }

    public void setItem(String label, int index) {
        TextLabel item = new TextLabel(label, font, normalColor, x, currentY,
                width, height, TextLabel.DEFAULT_ANCHOR);
        items[index] = item;
        // Each label is placed font height plus 2 px below the previous one in call order, so
        // items must be set in index order for the list to read top-down.
        currentY += font.getHeight() + 2;
    }

    public void select(int index) {
        for (int i = 0; i < items.length; i++) {
            if (i == index) {
                items[i].setColor(selectedColor);
            } else {
                items[i].setColor(normalColor);
            }
        }
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
