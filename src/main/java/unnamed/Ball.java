/*
 * A ball that moves along a shared path one step index at a time and plays short sprite-sheet
 * animations when it explodes or falls away. BallField calls updateState each timed pass to run a
 * state machine: 0 idle, 1 moving, 2 and 3 exploding, 5 to 7 delayed fall. update advances the
 * animation frames and slides. The path, the owning field and the sheet offset tables are static
 * and shared by all balls, and BallField keeps the chain links.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball extends Sprite {

    /**
     * Highest path step a moving ball may reach; stepping past it stops the board.
     */
    public static int fallLimit = 1130;
    public static Image ballImage = null;
    public static int[] framesNormal = {0, 1, 2, 3};
    public static int[] framesBounce = {3, 2, 1, 0};

    static {
        ballImage = ImageCache.load("/ball4.png");
    }
    public static SpiralPath path;
    public static BallField board;
    /**
     * Sheet offsets shared by all balls: a 10-pixel column per colour (five columns) and a row per
     * animation frame. The first ball built fills them.
     */
    public static int[] xOffsets = null;
    public static int[] yOffsets = null;
    public int nextInChain;
    public int prevInChain;
    public int color;
    public int index;
    /**
     * Bounce frames left; each one adds an extra forward step in updateState, at most two per
     * call.
     */
    public int bounceFrames;
    /**
     * Backward steps still owed after balls ahead were removed; queueShift adds 12 at a time.
     */
    public int pendingShift;
    public long delayMs;
    public long startTime;
    private int state;
    private int stepCount;

    public Ball(int x, int y) {
        super();
        this.image = ballImage;
        this.posX = x;
        this.posY = y;
        this.width = 10;
        this.height = 10;

        this.frameCount = 4;
        this.frames = framesNormal;
        if (xOffsets == null) {
            xOffsets = new int[5];
            for (int i = 0; i < 5; ++i) {
                xOffsets[i] = i * 10;
            }
        }
        if (yOffsets == null) {
            yOffsets = new int[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                yOffsets[i] = i * height;
            }
        }
    }

    /**
     * board is static, so every ball reports to the field attached last.
     */
    public void attach(BallField field, int bi) {
        board = field;
        this.index = bi;
    }

    public void reset() {
        this.visible = false;
        this.state = 0;
        this.stepCount = 0;
        this.bounceFrames = 0;
        this.pendingShift = 0;
        this.prevInChain = -1;
        this.nextInChain = -1;
    }

    public synchronized void updateState() {
        switch (state) {
            case 1: /* Moving along the path */
                // One normal step plus up to two bounce steps. For example, bounceFrames 12 gives
                // three steps a pass for six passes, which is twelve extra steps.
                ++stepCount;
                if (bounceFrames != 0) {
                    ++stepCount;
                    --bounceFrames;
                    if (bounceFrames != 0) {
                        ++stepCount;
                        --bounceFrames;
                    }
                }
                // posX is used as a loop counter here, capping the backward shift at 8 steps a
                // pass. paint locks the same monitor, so it never draws with that value. For
                // example, pendingShift 12 gives a net of -7 steps on one pass and -3 on the next.
                this.posX = 0;
                while ((pendingShift != 0) && (posX < 8)) {
                    if (stepCount != 0) {
                        --stepCount;
                    }
                    --pendingShift;
                    ++posX;
                }
                // Running past fallLimit marks the board stopped and retires the ball without
                // reading the path tables.
                if (stepCount > fallLimit) {
                    if ((board != null)) {
                        board.stop();
                    }
                    state = 0;
                    this.visible = false;
                } else {
                    posX = path.pathX[stepCount];
                    posY = path.pathY[stepCount];
                }
                break;
            case 2:
                // The ball unlinks as soon as its explosion starts, so the balls beyond it begin
                // shifting back while the animation plays.
                bounceUp();
                if (board != null) {
                    board.removeBall(stepCount, index);
                }
                state = 3;
                break;
            case 3:
                // update clears looping after the last frame. The ball then goes idle at step -1,
                // below every path step, so the step comparisons in BallField pass over it.
                if (!looping) {
                    this.visible = false;
                    state = 0;
                    stepCount = -1;
                }
                break;
            case 5:
                if ((System.currentTimeMillis() - startTime) > delayMs) {
                    state = 6;
                }
                break;
            case 6:
                bounceUp();
                state = 7;
                break;
            case 7:
                if (!looping) {
                    this.visible = false;
                    state = 0;
                    stepCount = -1;
                }
                break;
            default:
                break;
        }
    }

    public void bounceUp() {
        frames = framesNormal;
        startAnimation();
    }

    public void bounceDown() {
        frames = framesBounce;
        startAnimation();
    }

    public void spawn(int col, int pos) {
        this.stepCount = pos;
        this.color = col;
        this.posX = path.pathX[stepCount];
        this.posY = path.pathY[stepCount];
        state = 1;
        this.visible = true;
        this.bounceFrames = 0;
        this.pendingShift = 0;
    }

    public void scheduleFall(int delay) {
        // A negative delay is clamped to 0, so the fall starts on the next pass.
        if (delay < 0) {
            delayMs = 0;
        } else {
            delayMs = delay;
        }
        startTime = System.currentTimeMillis();
        state = 5;
    }

    public void explode() {
        state = 2;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean isMoving() {
        return state == 1;
    }

    public boolean isShifting() {
        return (bounceFrames > 0) || (pendingShift > 0);
    }

    public int getStepCount() {
        return stepCount;
    }

    public boolean isExploding() {
        return (state == 2) || (state == 3);
    }

    public void startBounce() {
        // This sets the count instead of adding to it, so overlapping inserts don't stack bounces,
        // while queueShift adds up one 12-step debt per removal.
        this.bounceFrames = 12;
    }

    public void queueShift() {
        this.pendingShift += 12;
    }

    public synchronized void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setClip(posX, posY, width, height);
        g.clipRect(posX, posY, width, height);
        // Shifts the canvas so the sheet cell for this colour and frame lands at posX,posY inside
        // the clip. The last translate returns the origin to zero.
        g.translate(-xOffsets[color], -yOffsets[frames[frameIndex]]);
        g.drawImage(image, posX, posY, defaultAnchor);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public void update() {
        if (looping) {
            ++frameIndex;
            // The index wraps at four frames whatever the frames array holds. The forward sequence
            // ends by hiding the ball; the reverse one switches back to framesNormal and leaves
            // the ball visible.
            if (frameIndex == 4) {
                frameIndex = 0;
                looping = false;
                if (frames == framesNormal) {
                    visible = false;
                } else {
                    frames = framesNormal;
                }
            }
        }
        if (velocityX != 0) {
            if (Math.abs(posX - targetX) < Math.abs(velocityX)) {
                posX = targetX;
                velocityX = 0;
            } else {
                posX += velocityX;
            }
        }
        if (velocityY != 0) {
            if (Math.abs(posY - targetY) < Math.abs(velocityY)) {
                posY = targetY;
                velocityY = 0;
            } else {
                posY += velocityY;
            }
        }
    }
}
