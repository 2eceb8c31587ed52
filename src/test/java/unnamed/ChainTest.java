/*
 * Tests the ball chain that BallField keeps and the SpiralPath it runs on, driving the board by
 * direct calls with no game loop running. board() sets the static path, HUD and sound flag, then
 * builds and resets a board, so every test starts from an empty pool. deal() pushes balls with 12
 * updates between pushes. The pushed ball becomes the head, so the returned chain lists the
 * colours in the reverse of their order in the array. The tests then read links, step counts and
 * pending shifts on the balls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

/**
 * The chain of balls, their steps along the path, and the path itself.
 */
public class ChainTest extends PhoneTest {

    /**
     * Centres the spiral 8 pixels left of and 3 above the canvas centre. The outer radius is the
     * smaller of those two coordinates, so the first point lies that far from the centre; the path
     * test checks that every ball stays on screen.
     */
    static SpiralPath path() {
        int x = GameCanvas.centerX - 8;
        int y = GameCanvas.centerY - 3;
        return new SpiralPath(x, y, Math.min(x, y));
    }

    /**
     * Replaces Ball.path, GameScreen.hud and the sound flag before constructing the board, so a
     * board never sees another test's path or HUD.
     */
    static BallField board() {
        Ball.path = path();
        GameScreen.hud = new ScorePanel();
        SpaceBalls.soundOn = false;
        BallField board = new BallField();
        board.reset();
        return board;
    }

    /**
     * Deals balls of the colours given, front first, 12 steps apart as the game deals them, and
     * returns the chain from its head.
     */
    static List<Ball> deal(BallField board, int[] colours) throws Exception {
        for (int i = 0; i < colours.length; i++) {
            // The first ball is pushed at once and each later one after 12 updates, the gap
            // between dealt balls.
            for (int t = 0; i > 0 && t < 12; t++) {
                board.updateBalls();
            }
            board.pushBall(colours[i]);
        }
        return chain(board);
    }

    /**
     * chainHead holds the pool index of the head, so the head is that slot of the balls array.
     */
    static Ball head(BallField board) throws Exception {
        return ((Ball[]) get(board, "balls"))[getInt(board, "chainHead")];
    }

    @Test
    public void insertingLinksAtTheHeadOrInFrontOfTheBallHitAndMakesRoomBehind() throws Exception {
        BallField board = board();
        List<Ball> c = deal(board, new int[] {0, 1, 2});
        // Step 0 is the head's own step, so the new ball goes in front of it and becomes the head,
        // with the old head's prevInChain pointing to it.
        assertTrue(board.insertBall(3, 0));
        List<Ball> d = chain(board);
        assertEquals(4, d.size());
        assertEquals(3, d.get(0).color);
        assertEquals(d.get(0).index, c.get(0).prevInChain);
        // The balls behind the insertion are marked as shifting, and the loop runs updates until
        // the board reports that it has settled.
        assertTrue(c.get(2).isShifting());
        do {
            board.updateBalls();
        } while (!board.isSettled());
        // Each ball at or past the insertion made one ball's room ahead of the new head.
        assertEquals(12, step(c.get(0)) - step(d.get(0)));
        // c2 is 24 steps behind c0, and c0 ends 12 steps behind the new head, so c2 ends 24 + 12 =
        // 36 steps behind it.
        assertEquals(36, step(c.get(2)) - step(d.get(0)));

        // Aimed at c2's step, the new colour-4 ball goes between c1 and c2 and becomes the fourth
        // ball of the chain.
        assertTrue(board.insertBall(4, step(c.get(2))));
        d = chain(board);
        assertEquals(5, d.size());
        assertEquals(4, d.get(3).color);
        assertEquals(d.get(3).index, c.get(1).nextInChain);
        assertEquals(d.get(3).index, c.get(2).prevInChain);

        // No ball of the chain is at step 5000, and a ball that is bouncing refuses an insert;
        // insertBall returns false in both cases.
        assertFalse(board.insertBall(1, 5000));
        c.get(1).startBounce();
        assertFalse(board.insertBall(1, step(c.get(1))));
    }

    @Test
    public void removingSplicesTheChainAndQueuesTheGapForTheBallsAhead() throws Exception {
        BallField board = board();
        List<Ball> c = deal(board, new int[] {0, 1, 2, 0});
        // Removing c1 with a gap of 12 links c0 straight to c2. c2 and c3, which followed c1, each
        // queue a shift of 12, and c0 queues none.
        board.removeBall(12, c.get(1).index);
        assertEquals(c.get(2).index, c.get(0).nextInChain);
        assertEquals(c.get(0).index, c.get(2).prevInChain);
        assertEquals(0, c.get(0).pendingShift);
        assertEquals(12, c.get(2).pendingShift);
        assertEquals(12, c.get(3).pendingShift);
        // Removing the head with gap 0 makes the head its next ball, which is now c2.
        board.removeBall(0, c.get(0).index);
        assertSame(c.get(2), head(board));
    }

    @Test
    public void aRunOfFourAtTheHeadClearsAndARunOfThreeStays() throws Exception {
        BallField board = board();
        List<Ball> c = deal(board, new int[] {1, 1, 1, 0, 2, 2, 2, 2});
        // runsLeft starts at 5 so that the one clear shows as a drop to 4.
        GameScreen.hud.setRunsLeft(5);
        assertTrue(board.clearMatches());
        for (int i = 0; i < c.size(); i++) {
            // The head is the last ball dealt, so c0 to c3 are the four 2s and explode, while the
            // three 1s further back stay.
            assertEquals(i < 4, c.get(i).isExploding());
        }
        assertSame(c.get(4), head(board));
        // Each of the four cleared balls adds one pending point.
        assertEquals(4, getInt(GameScreen.hud, "pending"));
        assertEquals(4, getInt(GameScreen.hud, "runsLeft"));
    }

    @Test
    public void theNextColourMayNotMakeFourAtTheHead() throws Exception {
        BallField board = board();
        // On an empty board any colour may come next.
        assertTrue(board.matchesNext(1));
        deal(board, new int[] {1, 1});
        // With two 1s at the head a third 1 is allowed, but after a third is dealt a fourth 1
        // would make four and is refused, while 0 is still allowed.
        assertTrue(board.matchesNext(1));
        deal(board, new int[] {1});
        assertFalse(board.matchesNext(1));
        assertTrue(board.matchesNext(0));
        // After dealing 0, 1, 1 only two 1s sit in front of the 0, so 1 is allowed again.
        deal(board, new int[] {0, 1, 1});
        assertTrue(board.matchesNext(1));
    }

    @Test
    public void aFullPoolDropsPushesAndTheSearchForAFreeSlotWraps() throws Exception {
        BallField board = board();
        Ball[] balls = (Ball[]) get(board, "balls");
        // One push per slot fills the whole pool.
        for (int i = 0; i < balls.length; i++) {
            board.pushBall(0);
        }
        Ball head = head(board);
        // With every slot taken the push is dropped and the head stays the same.
        board.pushBall(1);
        assertSame(head, head(board));
        // Freeing slot 70 lets the next push take it. Slot 10 lies below slot 70, so the push
        // after it has to come round to the start of the array to find it.
        balls[70].reset();
        board.pushBall(1);
        assertSame(balls[70], head(board));
        balls[10].reset();
        board.pushBall(1);
        assertSame(balls[10], head(board));
    }

    @Test
    public void aBallBouncesOnStepsBackNeverBelowTheStartRunsPastTheEndAndFallsAfterItsDelay() throws Exception {
        BallField board = board();
        board.pushBall(0);
        Ball ball = head(board);
        // From step 10, six bounce updates carry the ball 18 steps to step 28, and the seventh
        // moves it only 1.
        ball.spawn(0, 10);
        ball.startBounce();
        for (int i = 0; i < 6; i++) {
            ball.updateState();
        }
        assertEquals(28, step(ball));
        ball.updateState();
        assertEquals(29, step(ball));

        ball.spawn(0, 5);
        // From step 5, one update of a queued shift reaches step 0 with 4 still pending. The next
        // update holds the ball at step 0, on path point 0, so a shift never takes it below the
        // start.
        ball.queueShift();
        ball.updateState();
        assertEquals(0, step(ball));
        assertEquals(4, ball.pendingShift);
        ball.updateState();
        assertEquals(0, step(ball));
        assertEquals(Ball.path.pathX[0], ball.posX);

        // At fallLimit, one update takes the ball past the end, which stops the board and leaves
        // the ball idle and hidden.
        ball.spawn(0, Ball.fallLimit);
        ball.updateState();
        assertTrue(board.isStopped());
        assertTrue(ball.isIdle());
        assertFalse(ball.visible);

        ball.spawn(0, 10);
        // With the fall scheduled 100 ms ahead the ball neither moves nor idles. After 150 ms, two
        // updates start its loop, and four animation frames later it ends idle and hidden.
        ball.scheduleFall(100);
        ball.updateState();
        assertFalse(ball.isMoving() || ball.isIdle() || ball.looping);
        Thread.sleep(150);
        ball.updateState();
        ball.updateState();
        assertTrue(ball.looping);
        for (int i = 0; i < 4; i++) {
            ball.update();
        }
        ball.updateState();
        assertTrue(ball.isIdle());
        assertFalse(ball.visible);
    }

    @Test
    public void thePathWindsInwardABallWidthPerTwelveStepsOnScreenToJustOutsideThePlanet() {
        SpiralPath path = path();
        int[] x = path.pathX;
        int[] y = path.pathY;
        int cx = GameCanvas.centerX - 8;
        int cy = GameCanvas.centerY - 3;
        assertEquals(Ball.fallLimit + 1, x.length);
        // The first point lies on the outer circle of radius min(cx, cy), within a pixel.
        assertEquals(Math.min(cx, cy), Math.hypot(x[0] - cx, y[0] - cy), 1);
        for (int i = 0; i < x.length; i++) {
            assertTrue(x[i] >= 0 && x[i] + 10 <= GameCanvas.screenWidth);
            assertTrue(y[i] >= 0 && y[i] + 10 <= GameCanvas.screenHeight);
            if (i + 12 < x.length) {
                // Twelve steps make one ball width of 10 pixels, within 1.5 for rounding to whole
                // pixels.
                assertEquals(10, Math.hypot(x[i + 12] - x[i], y[i + 12] - y[i]), 1.5);
            }
            if (i + 100 < x.length) {
                // Every point is nearer the centre than the point 100 steps before it.
                assertTrue(Math.hypot(x[i + 100] - cx, y[i + 100] - cy) < Math.hypot(x[i] - cx, y[i] - cy));
            }
            // Balls on neighbouring turns don't overlap.
            for (int j = i + 15; j < x.length; j++) {
                assertTrue(Math.hypot(x[j] - x[i], y[j] - y[i]) >= 10);
            }
        }
        int last = x.length - 1;
        // The last ball's 10x10 box lies wholly outside the box from 20 pixels left to 20 right
        // and from 20 above to 21 below the centre.
        assertTrue(x[last] + 10 <= GameCanvas.centerX - 20 || x[last] >= GameCanvas.centerX + 20
                || y[last] + 10 <= GameCanvas.centerY - 20 || y[last] >= GameCanvas.centerY + 21);
    }
}
