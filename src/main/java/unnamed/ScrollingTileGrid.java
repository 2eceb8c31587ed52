/*
 * Tile grid whose origin moves by dx and dy on each update, wrapped within one tile; for example,
 * tile width 16, originX 14 and dx 3 give 1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ScrollingTileGrid extends TileGrid {

    private int dx;
    private int dy;

    public ScrollingTileGrid(Image img, int tileW, int tileH, int cols, int rows) {
        super(img, tileW, tileH, cols, rows);
    }

    public void update() {
        originX = (originX + dx) % tileW;
        originY = (originY + dy) % tileH;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }
}
