/*
 * The score counts up one point per advance call until pending is used up. launch hides the front
 * preview and slides the other two left by 11 pixels. advance then waits for the slides to finish
 * and rotates the slots, so the hidden ball comes back at the right edge with a new random colour.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Header row showing score, stage and runs left to clear, plus three preview balls at the right edge, each 11
 * pixels apart.
 */
public class ScorePanel extends Drawable {

    public static int baseY = 1;
    private int stage;
    private int pending;
    private int runsLeft;
    private int state;
    private Ball[] slots = new Ball[3];
    private int scoreX;
    private int stageX;
    private int runsLeftX;
    public int score = 0;

    public ScorePanel() {
        this.stage = 1;
        this.pending = 0;
        this.runsLeft = 0;
        this.state = 0;
        // Columns are placed by digit width: stage starts six digits in and runs left nine digits
        // in. For example, that is 42 and 63 pixels with 7-pixel digits.
        int d = GameConfig.font.charWidth('0');

        this.scoreX = 1;
        this.stageX = 6 * d;
        this.runsLeftX = 9 * d;

        for (int i = 0; i < slots.length; ++i) {
            // Slot i sits (3 − i)·11 pixels from the right edge, so slot 2 is the rightmost.
            slots[i] = new Ball(GameCanvas.screenWidth - (slots.length - i) * 11, 0);
            slots[i].color = GameScreen.randomColor();
        }
    }

    public synchronized void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameConfig.font.getHeight() + 5);
        g.setColor(0xCEB800);
        g.setFont(GameConfig.font);
        g.drawString("" + score, scoreX, baseY, defaultAnchor);
        g.drawString("" + stage, stageX, baseY, defaultAnchor);
        g.drawString("" + runsLeft, runsLeftX, baseY, defaultAnchor);
        DirectUtils.getDirectGraphics(g);
        for (int i = 0; i < slots.length; ++i) {
            slots[i].paint(g);
        }
    }

    public void update() {
        for (int i = 0; i < slots.length; ++i) {
            slots[i].update();
        }
    }

    public synchronized void advance() {
        if (pending > 0) {
            // Pending points drain one per call, so the shown score counts up; it wraps to 0 on
            // reaching 99999.
            score = (score + 1) % 99999;
            --pending;
        }


        switch (state) {
            case 1:
                // Rotation waits until both remaining previews finish their slide: three 3-pixel
                // moves and a 2-pixel snap.
                if ((!slots[1].isSliding()) && (!slots[2].isSliding())) {
                    Ball first = slots[0];
                    slots[0] = slots[1];
                    slots[1] = slots[2];
                    slots[2] = first;

                    slots[2].setPos(GameCanvas.screenWidth - 11, 0);
                    slots[2].color = GameScreen.randomColor();
                    // bounceDown plays the frames in reverse and ends by switching back to
                    // framesNormal, so the new preview stays visible.
                    slots[2].bounceDown();
                    slots[2].visible = true;
                    state = 0;
                }
                break;
        }
    }

    public synchronized int launch() {
        // Returns the front preview's colour. Its slot is hidden and reused as the new back
        // preview once advance rotates.
        slots[0].visible = false;
        state = 1;
        slots[1].slideX(-11, 3);
        slots[2].slideX(-11, 3);
        return slots[0].color;
    }

    public void addPending(int n) {
        this.pending += n;
    }

    public void setStage(int n) {
        this.stage = n;
    }

    public void setRunsLeft(int n) {
        this.runsLeft = n;
    }

    public void countRun() {
        if (runsLeft > 0) {
            --runsLeft;
        }
    }

    public boolean noRunsLeft() {
        return this.runsLeft == 0;
    }

    public boolean isLaunching() {
        return this.state == 1;
    }
}
