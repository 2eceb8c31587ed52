/*
 * Draws a cols×rows grid of equal tiles from one horizontal image strip. Each cell shows the strip
 * tile chosen by its offset in tileOffsets, and the grid starts at originX, originY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileGrid extends Drawable {

   public Image image;
   public int tileW;
   public int tileH;
   public int cols;
   public int rows;
   public int[][] tileOffsets;
   public int originX = 0;
   public int originY = 0;

   public TileGrid(Image image, int tw, int th, int cols, int rows) {
      this.image = image;
      this.tileW = tw;
      this.tileH = th;
      this.rows = rows;
      this.cols = cols;
      // Indexed as [column][row].
      this.tileOffsets = new int[cols][rows];
   }

   public static int ceilDiv(int num, int denom) {
      int tmp = num / denom;
      // Rounds up; for example ceilDiv(176, 80) gives 3, so partial tiles still cover the screen
      // edge.
      if (num % denom != 0) {
         ++tmp;
      }
      return tmp;
   }

   public void fillOffsets(int startX, int startY, int endX, int endY, int offset) {
      for (int i = startY; i < endY; ++i) {
         for (int j = startX; j < endX; ++j) {
            // offset is a tile number within the strip, stored as a pixel offset.
            tileOffsets[j][i] = offset * tileW;
         }
      }
   }

   public void paint(Graphics g) {
      int x = originX;
      int y = originY;
      for (int i = 0; i < cols; i++) {
         for (int j = 0; j < rows; ++j) {
            g.setClip(x, y, tileW, tileH);
            g.clipRect(x, y, tileW, tileH);
            int tmpOffX = tileOffsets[i][j];
            // Shifts the strip left so the chosen tile lands at x,y inside the clip, then restores
            // the translation.
            g.translate(-tmpOffX, 0);
            g.drawImage(image, x, y, defaultAnchor);
            g.translate(tmpOffX, 0);
            y += tileH;
         }
         x += tileW;
         y = originY;
      }
   }
}
