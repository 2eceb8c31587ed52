/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. MIDP's Graphics
 * has no alpha, so the colour's RGB part becomes the Graphics' colour and the alpha is dropped.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                g.setColor(argb & 0xFFFFFF);
            }
        };
    }
}
