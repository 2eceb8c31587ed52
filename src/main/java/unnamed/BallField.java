/*
 * Keeps a fixed pool of 100 balls and threads the live ones into a doubly linked chain of pool
 * indices, with chainHead the ball nearest step 0. GameScreen calls updateBalls on its timer,
 * pushBall to add a ball at step 0, insertBall where a shot lands and clearMatches once isSettled
 * reports no motion left. Exploded balls unlink themselves through removeBall on their next
 * update. Balls beyond a removed ball shift back 12 steps, and balls at an insert point bounce 12
 * steps forward. This is the same spacing canSpawn keeps between pushed balls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

public class BallField extends Drawable {

    private Ball[] balls = new Ball[100];
    /**
     * Pool index where the next round-robin search for a free slot begins.
     */
    private int searchStart = 0;
    /**
     * Number of updateBalls calls since the last push; canSpawn needs more than 11.
     */
    private int ticks = 0;
    /**
     * Pool index of the chain ball nearest step 0, or -1 when the chain is empty; nextInChain
     * leads towards higher steps.
     */
    private int chainHead = -1;
    /**
     * True once a ball has run past the end of its path.
     */
    private boolean stopped;
    private int combo;
    /**
     * Sum of bounce frames, shift steps and exploding balls from the last updateBalls call.
     */
    public int workLeft;

    public BallField() {
        for (int i = 0; i < balls.length; ++i) {
            balls[i] = new Ball(0, 0);
            balls[i].attach(this, i);
        }
        workLeft = 0;
        this.stopped = false;
        this.combo = 1;
    }

    /**
     * True when no live ball has bounce, shift or explosion work left, since updateBalls stores that
     * sum in workLeft.
     */
    public boolean isSettled() {
        return workLeft == 0;
    }

    public void stop() {
        this.stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void reset() {
        for (int i = 0; i < balls.length; ++i) {
            balls[i].reset();
        }
        this.ticks = 0;
        this.stopped = false;
        this.chainHead = -1;
        this.combo = 1;
        this.searchStart = 0;
        this.workLeft = 0;

    }

    public void updateBalls() {
        int s = 0;
        for (int i = 0; i < balls.length; ++i) {
            if (!balls[i].isIdle()) {
                balls[i].updateState();
                s += balls[i].bounceFrames + balls[i].pendingShift;
                if (balls[i].isExploding()) {
                    // Each exploding ball counts one, so the field stays unsettled until every
                    // explosion has unlinked and finished animating. This keeps clearMatches from
                    // rescanning balls that are on their way out.
                    ++s;
                }
            }
        }
        this.workLeft = s;
        ++ticks;
    }

    /**
     * False only when the first three balls of the chain all have the given color.
     */
    public boolean matchesNext(int ballType) {
        // For example, with chain colours 2,2,2,5 a request for colour 2 returns false, because
        // pushing it would start a run of four. A chain shorter than three always returns true.
        int pos = chainHead;
        for (int i = 0; i < 3; ++i) {
            if (pos < 0) {
                return true;
            } else if (balls[pos].color != ballType) {
                return true;
            } else {
                pos = balls[pos].nextInChain;
            }
        }
        return false;
    }

    public void pushBall(int ballType) {
        int tmp = findFreeBall();
        if (tmp < 0) {
            return;
        }
        // The new ball becomes the head at step 0, linked in front of the old head.
        if (chainHead > -1) {
            balls[chainHead].prevInChain = tmp;
        }
        balls[tmp].spawn(ballType, 0);
        balls[tmp].prevInChain = -1;
        balls[tmp].nextInChain = chainHead;
        // Resetting ticks makes canSpawn wait 12 more updates, so pushed balls start 12 steps
        // apart.
        this.ticks = 0;
        this.chainHead = tmp;
    }

    public void removeBall(int pos, int bi) {
        for (int i = 0; i < balls.length; ++i) {
            // Each ball beyond the removed one owes 12 more backward steps. Idle balls sit at step
            // 0 or -1, so any pos of 0 or more passes over them.
            if (balls[i].getStepCount() > pos) {
                balls[i].queueShift();
            }
        }

        int prev = balls[bi].prevInChain;
        int next = balls[bi].nextInChain;
        if (prev >= 0) {
            balls[prev].nextInChain = next;
        } else {
            chainHead = next;
        }
        if (next >= 0) {
            balls[next].prevInChain = prev;
        }
    }

    /**
     * The last chain ball found at exactly pos is the one the new ball goes in front of; returns
     * false if none, if it is still moving, or if the pool is full.
     */
    public boolean insertBall(int color, int pos) {
        int bi = -1;
        for (int i = 0; i < balls.length; ++i) {
            // Idle slots rest at step 0, so only balls on the path count.
            if (balls[i].isMoving() && balls[i].getStepCount() == pos) {
                bi = i;
            }
        }
        if (bi == -1) {
            return false;
        }
        if (balls[bi].isShifting()) {
            return false;
        }
        int tmp2 = findFreeBall();
        if (tmp2 < 0) {
            return false;
        }
        // Balls at or past pos get 12 bounce frames, which updateState spends two steps per frame to
        // open room for the new ball.
        for (int i = 0; i < balls.length; ++i) {
            if (balls[i].getStepCount() >= pos) {
                balls[i].startBounce();
            }
        }

        // When bi is the head, the new ball becomes the head in front of it. spawn clears
        // bounceFrames, so the new ball stays at pos while bi and the balls after it bounce
        // forward.
        if (balls[bi].prevInChain == -1) {
            balls[tmp2].spawn(color, pos);
            balls[tmp2].prevInChain = -1;
            balls[tmp2].nextInChain = chainHead;
            chainHead = tmp2;
            balls[bi].prevInChain = tmp2;
            return true;
        }

        // Otherwise the new ball is spliced between bi's predecessor and bi, so a chain a→bi
        // becomes a→new→bi.
        int prev = balls[bi].prevInChain;
        balls[tmp2].spawn(color, pos);
        balls[tmp2].nextInChain = balls[prev].nextInChain;
        balls[tmp2].prevInChain = prev;
        balls[prev].nextInChain = tmp2;
        if (balls[tmp2].nextInChain >= 0) {
            balls[balls[tmp2].nextInChain].prevInChain = tmp2;
        }

        return true;
    }

    public void dropBall(int tmp) {
        balls[tmp].explode();
    }

    public boolean canSpawn() {
        if (this.stopped) {
            return false;
        }
        if (this.ticks <= 11) {
            return false;
        } else {
            return true;
        }
    }

    private int findFreeBall() {
        // Checks each slot once, starting at searchStart and wrapping at the end of the pool.
        // searchStart is left just past the slot returned, so later searches spread over the pool.
        // -1 means every ball is busy.
        for (int i = 0; i < balls.length; ++i) {
            if (balls[searchStart].isIdle()) {
                int tmp = searchStart;
                ++searchStart;
                if (searchStart == balls.length) {
                    searchStart = 0;
                }
                return tmp;
            } else {
                ++searchStart;
                if (searchStart == balls.length) {
                    searchStart = 0;
                }
            }
        }

        return -1;
    }

    /**
     * Scans runs of equal colour along the chain, skipping balls still bouncing or shifting; a run
     * longer than three explodes and scores combo points per ball.
     */
    public boolean clearMatches() {
        boolean clear = false;
        int head = chainHead;
        while (head >= 0) {
            int color = balls[head].color;
            int n = 1;

            if (!balls[head].isShifting()) {
                int next = balls[head].nextInChain;
                while ((next >= 0) && !balls[next].isShifting() && balls[next].color == color) {
                    next = balls[next].nextInChain;
                    ++n;
                }

                if (n > 3) {
                    GameScreen.hud.countRun();
                    int cur = head;
                    if (SpaceBalls.soundOn) {
                        GameScreen.ballSound.play();
                    }

                    // Explodes n balls starting at head and adds the current combo to the pending
                    // score for each one. Afterwards cur is the ball just after the run, or -1.
                    // For example, a run of four at combo 2 adds 8 pending points.
                    while (n-- != 0) {
                        dropBall(cur);
                        GameScreen.hud.addPending(combo);
                        clear = true;

                        cur = balls[cur].nextInChain;
                        if (cur == -1) {
                            break;
                        }
                    }

                    if (chainHead == head) {
                        chainHead = cur;
                    }
                    head = cur;
                }
            }
            // After a cleared run, head is the ball that followed it, so the scan resumes at that
            // ball's successor.
            if (head >= 0) {
                head = balls[head].nextInChain;
            }
        }
        return clear;
    }

    public void stopAll() {
        for (int i = 0; i < balls.length; ++i) {
            if (balls[i].isMoving()) {
                // Level end: every moving ball starts its fall animation on its next update.
                balls[i].scheduleFall(0);
            }
        }
    }

    public void accelerate() {
        for (int i = 0; i < balls.length; ++i) {
            if (balls[i].isMoving()) {
                // Balls nearer the end of the path fall sooner. The delay is 1.5 ms per remaining
                // step, so a ball at step 1030 waits 150 ms.
                int n = Ball.fallLimit - balls[i].getStepCount();
                balls[i].scheduleFall((n * 3) >> 1);
            }
        }

    }

    public void advanceCombo() {
        ++combo;
    }

    public void resetCombo() {
        combo = 1;
    }

    public int getCombo() {
        return combo;
    }

    public void paint(Graphics g) {
        // Descending order draws low pool indices last, on top of the higher ones.
        for (int i = balls.length - 1; i != 0; --i) {
            balls[i].paint(g);
        }
        balls[0].paint(g);
    }

    public void update() {
        for (int i = balls.length - 1; i != 0; --i) {
            if (balls[i].visible) {
                balls[i].update();
            }
        }
        if (balls[0].visible) {
            balls[0].update();
        }
    }

    /**
     * Returns the path step of the first moving ball overlapping the shot, or -1.
     */
    public int findBallAt(Shot shot) {
        for (int i = 0; i < balls.length; ++i) {
            if (balls[i].isMoving()) {
                if (balls[i].collidesWith(shot.sprite)) {
                    return balls[i].getStepCount();
                }
            }
        }
        return -1;
    }
}
