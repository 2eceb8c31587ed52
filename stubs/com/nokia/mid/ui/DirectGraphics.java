/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves. Only the
 * member the game calls is declared.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

    void setARGBColor(int argb);
}
