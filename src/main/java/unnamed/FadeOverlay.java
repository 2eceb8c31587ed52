/*
 * Full-screen colour overlay whose alpha GameCanvas steps once per update. fadeIn starts opaque
 * and clears the overlay, and fadeOut starts clear and makes it opaque. isActive reports whether a
 * fade is still running, and in state 0 nothing is painted.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class FadeOverlay extends Drawable {

    public static int STATE_FADING_IN = 1;
    public static int STATE_FADING_OUT = 2;
    public static int STATE_DONE = 3;
    public int state = 0;
    public int alpha = 0;
    public int color;

    public FadeOverlay(int color) {
        this.color = color;
    }

    public void paint(Graphics g) {
        if (state != 0) {
            // Alpha goes in the top byte of an ARGB value and color is added to it, so color must
            // carry only the low 24 RGB bits.
            int c = ((alpha & 0xFF) << 24) + color;
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.setARGBColor(c);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    public void update() {
        // From 255, alpha falls by 32 to 31 after 7 updates, jumps to 0 on the 8th and finishes on
        // the 9th, hiding the overlay; at the 100 ms loop tick that is about 0.9 s.
        if (state == STATE_FADING_IN) {
            if (alpha > 31) {
                alpha -= 32;
            } else if (alpha == 31) {
                alpha = 0;
            } else {
                state = STATE_DONE;
                visible = false;
            }
        } else if (state == STATE_FADING_OUT) {
            // From 0, alpha goes 32, 64, 96, 128, then 255 on the 5th update and DONE on the 6th;
            // the overlay stays visible, so the screen ends fully covered.
            if (alpha < 128) {
                alpha += 32;
            } else if (alpha == 128) {
                alpha = 255;
            } else {
                state = STATE_DONE;
            }
        }
    }

    public void fadeOut() {
        alpha = 0;
        state = STATE_FADING_OUT;
        visible = true;
    }

    public void fadeIn() {
        alpha = 255;
        state = STATE_FADING_IN;
        visible = true;
    }

    public boolean isActive() {
        return (state == STATE_FADING_IN) || (state == STATE_FADING_OUT);
    }
}
