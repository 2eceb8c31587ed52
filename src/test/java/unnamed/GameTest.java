/*
 * Plays whole games in the emulated phone by key presses and checks what the running game does:
 * the chain moving, the cannon turning, shots joining the chain and clearing runs, a stage ending,
 * the game ending, pausing, quitting and naming a high score. The game updates on its own thread,
 * so the tests wait on Until conditions rather than on fixed counts of updates. They read
 * GameScreen.board, GameScreen.hud and the fields of the game object while the game is running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class GameTest extends PhoneTest {

    /**
     * Holds once the chain has at least the given number of balls and the board reports settled,
     * so that no test acts while balls are still shifting.
     */
    static Until chainOf(final int balls) {
        return new Until() {
            public boolean done() throws Exception {
                return chain(GameScreen.board).size() >= balls && GameScreen.board.isSettled();
            }
        };
    }

    /**
     * Holds a key until the cannon turns, then lets it go.
     */
    static void turn(final AimSprite player, int action) throws Exception {
        // The angle is read before the press, so the wait ends on the first change. The release is
        // followed by 30 ms before the method returns.
        final int angle = getInt(player, "angle");
        Phone.key(code(action), true);
        waitFor(new Until() {
            public boolean done() throws Exception {
                return getInt(player, "angle") != angle;
            }
        });
        Phone.key(code(action), false);
        Thread.sleep(30);
    }

    @Test
    public void theChainMovesTheCannonTurnsAndShotsJoinTheChainAndClearRuns() throws Exception {
        GameScreen game = startGame(0);
        final BallField board = GameScreen.board;
        final ScorePanel hud = GameScreen.hud;
        waitFor(chainOf(1));
        final Ball first = chain(board).get(0);
        int at;
        // Reads the step and the position in one block synchronized on the ball; the position must
        // be the path point of that step.
        synchronized (first) {
            at = first.getStepCount();
            assertEquals(Ball.path.pathX[at], first.posX);
            assertEquals(Ball.path.pathY[at], first.posY);
        }
        // The first ball is seen within its first 12 steps and has moved on 300 ms later.
        assertTrue(at < 12);
        Thread.sleep(300);
        assertTrue(step(first) > at);

        AimSprite player = (AimSprite) get(game, "player");
        turn(player, Canvas.LEFT);
        // In both cases the frame is the angle divided by 900: 35100 / 900 = 39 and 2700 / 900 =
        // 3. The four RIGHT turns add 3600 to give 38700, which wraps past 36000 to 2700.
        assertEquals(35100, getInt(player, "angle"));
        assertEquals(39, player.currentFrame);
        for (int i = 0; i < 4; i++) {
            turn(player, Canvas.RIGHT);
        }
        assertEquals(2700, getInt(player, "angle"));
        assertEquals(3, player.currentFrame);

        // Once the chain runs past that direction, a shot there joins it where it meets it.
        waitFor(new Until() {
            public boolean done() throws Exception {
                return step(first) > 80 && board.isSettled();
            }
        });
        // slots holds the next three colours. Firing takes slots[0], the others move up one, and
        // the launched ball comes back visible as slots[2].
        Ball[] slots = (Ball[]) get(hud, "slots");
        int[] colours = {slots[0].color, slots[1].color, slots[2].color};
        Ball launched = slots[0];
        Set<Ball> before = new HashSet<Ball>(chain(board));
        press(Canvas.FIRE);
        final Shot shot = player.shot;
        assertEquals(colours[0], shot.sprite.color);
        waitFor(new Until() {
            public boolean done() {
                return !shot.isActive() && !hud.isLaunching();
            }
        });
        // The shot ends in state 3. The new ball is the one that was not in the chain before and
        // lies past step 24, clear of balls dealt since the snapshot near the start of the path.
        assertEquals(3, getInt(shot, "state"));
        Ball inserted = null;
        for (Ball ball : chain(board)) {
            if (!before.contains(ball) && step(ball) > 24) {
                inserted = ball;
            }
        }
        assertNotNull(inserted);
        assertEquals(colours[0], inserted.color);
        assertEquals(colours[1], slots[0].color);
        assertEquals(colours[2], slots[1].color);
        assertSame(launched, slots[2]);
        assertTrue(launched.visible);

        // Two colours that no ball is dealt: a run of four between two pairs of the other.
        waitFor(new Until() {
            public boolean done() throws Exception {
                // The wait for a stable board, combo 1 and nothing pending means the score change
                // measured next comes only from the colours painted below.
                return chain(board).size() >= 10 && board.isSettled() && board.getCombo() == 1
                        && getInt(hud, "pending") == 0;
            }
        });
        List<Ball> chain = chain(board);
        int score = hud.score;
        int runsLeft = getInt(hud, "runsLeft");
        int[] runs = {3, 3, 4, 4, 4, 4, 3, 3};
        for (int i = 0; i < runs.length; i++) {
            // Paints the eight balls after the head as 3,3,4,4,4,4,3,3. Clearing the four 4s
            // brings the two pairs of 3s together into a second run of four.
            chain.get(i + 1).color = runs[i];
        }
        Sprite banner = (Sprite) get(game, "comboBanner");
        boolean counted = false;
        boolean combo = false;
        long end = System.currentTimeMillis() + 20000;
        // Polls every 2 ms for up to 20 s until the score has risen by 12 and the board has
        // settled. Along the way it notes whether a score part-way up was ever seen and whether
        // the combo banner ever showed.
        while (hud.score < score + 12 || !board.isSettled()) {
            assertTrue(System.currentTimeMillis() < end);
            counted |= hud.score > score && hud.score < score + 12;
            combo |= banner.visible;
            Thread.sleep(2);
        }
        // The first four score 1 each, the pair of pairs that closes up after them 2 each.
        assertTrue(counted);
        assertTrue(combo);
        assertEquals(score + 12, hud.score);
        // Each of the two clears takes one from runsLeft.
        assertEquals(runsLeft - 2, getInt(hud, "runsLeft"));
        Ball head = chain.get(0);
        Ball next = chain.get(9);
        // With all eight balls gone, the head links straight to the ball that was ninth behind it.
        assertEquals(next.index, head.nextInChain);
        int headStep;
        int nextStep;
        // Reads the two steps again until the head's step is the same before and after, so both
        // come from one frame of the moving chain. The chain has closed up to the usual 12 steps.
        do {
            headStep = step(head);
            nextStep = step(next);
        } while (headStep != step(head));
        assertEquals(12, nextStep - headStep);
    }

    @Test
    public void aClearedStageDropsTheChainAndTheNextIsFasterWithABlackHoleThatSwallowsShots() throws Exception {
        final GameScreen game = startGame(0);
        waitFor(chainOf(1));
        final Ball first = chain(GameScreen.board).get(0);
        int interval = game.spawnInterval;
        // With no runs left the stage ends, and the game enters state 7 and shows string 18.
        GameScreen.hud.setRunsLeft(0);
        waitFor(new Until() {
            public boolean done() {
                return game.state == 7;
            }
        });
        TextLabel message = (TextLabel) get(game, "message");
        assertEquals(GameConfig.getString(18), message.getText());
        assertTrue(message.visible);
        waitFor(new Until() {
            public boolean done() {
                return first.isIdle() && !first.visible;
            }
        });
        // The game is still in state 7 once the chain's first ball is idle and hidden, and only
        // afterwards goes to state 4 for stage 2, with string 13 followed by the stage number.
        assertEquals(7, game.state);
        waitFor(new Until() {
            public boolean done() {
                return game.state == 4;
            }
        });
        assertEquals(2, game.level);
        assertEquals(2, getInt(GameScreen.hud, "stage"));
        assertEquals(GameConfig.getString(13) + 2, message.getText());
        // The second stage deals faster, with a smaller spawnInterval.
        assertTrue(game.spawnInterval < interval);

        final BlackHole hole = (BlackHole) get(game, "blackHole");
        waitFor(new Until() {
            public boolean done() {
                return hole.isActive() && hole.visible;
            }
        });
        // Straight above the cannon, on the circle where black holes appear.
        hole.setPos(GameCanvas.centerX - 5, GameCanvas.centerY - 45);
        final Shot shot = ((AimSprite) get(game, "player")).shot;
        waitFor(new Until() {
            public boolean done() {
                // The test waits until the board has settled before it fires.
                return GameScreen.board.isSettled();
            }
        });
        press(Canvas.FIRE);
        waitFor(new Until() {
            public boolean done() {
                return !shot.isActive();
            }
        });
        // A shot that meets the black hole ends in state 4, not the state 3 of a shot that joins
        // the chain.
        assertEquals(4, getInt(shot, "state"));
    }

    @Test
    public void aBallPastTheEndStopsTheBoardTheRestFallAndTheGameEndsWithItsScore() throws Exception {
        // The stored 99 is above the 5 this game scores, so the game goes back to the menu and
        // does not ask for a name.
        HighScore.save("ACE", 99);
        final GameScreen game = startGame(0);
        GameScreen.hud.addPending(5);
        // A fallLimit of 40 brings the end of the path within reach, so the head soon runs past
        // it.
        Ball.fallLimit = 40;
        waitFor(new Until() {
            public boolean done() {
                return GameScreen.board.isStopped();
            }
        });
        final List<Ball> chain = chain(GameScreen.board);
        assertTrue(chain.size() > 1);
        waitFor(new Until() {
            public boolean done() {
                // Every ball in the chain as it stood when the board stopped must fall and go
                // idle.
                for (Ball ball : chain) {
                    if (!ball.isIdle()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The game ends in state 5 and returns to the menu with result 5.
        assertEquals(5, game.state);
        waitForScreen(MainMenu.class);
        assertEquals(5, game.result);
    }

    @Test
    public void gameAPausesHidingPausesGameDQuitsAndTheEndKeyEndsTheProgram() throws Exception {
        final GameScreen game = startGame(0);
        waitFor(chainOf(1));
        Ball first = chain(GameScreen.board).get(0);
        // GAME_A gives state 8 with string 14 shown, and the chain holds still. UP returns to
        // state 4 and the chain moves again.
        press(Canvas.GAME_A);
        assertEquals(8, game.state);
        TextLabel message = (TextLabel) get(game, "message");
        assertEquals(GameConfig.getString(14), message.getText());
        assertTrue(message.visible);
        int at = step(first);
        Thread.sleep(300);
        assertEquals(at, step(first));
        press(Canvas.UP);
        assertEquals(4, game.state);
        assertFalse(message.visible);
        Thread.sleep(300);
        assertTrue(step(first) > at);

        Display display = Display.getDisplay(midlet());
        final GameLoop loop = midlet().loop;
        // Showing another Displayable puts the game in state 8 and pauses the loop. Showing the
        // canvas again resumes the loop, but the game stays in state 8 until FIRE.
        display.setCurrent(new Form(""));
        waitFor(new Until() {
            public boolean done() {
                return game.state == 8 && loop.isPaused();
            }
        });
        display.setCurrent(GameCanvas.getInstance());
        waitFor(new Until() {
            public boolean done() {
                return !loop.isPaused();
            }
        });
        assertEquals(8, game.state);
        press(Canvas.FIRE);
        assertEquals(4, game.state);

        // GAME_D quits to the menu with result -2. Key code -11 in a second game ends the program
        // with result -1.
        press(Canvas.GAME_D);
        waitForScreen(MainMenu.class);
        assertEquals(-2, game.result);
        GameScreen second = startGame(0);
        press(-11);
        waitFor(new Until() {
            public boolean done() {
                return !Phone.isRunning();
            }
        });
        assertEquals(-1, second.result);
    }

    @Test
    public void aNewHighScoreIsNamedSavedShownOnTheMenuAndReadAtTheNextStart() throws Exception {
        startGame(0);
        // The 7 pending points and the short path end the game with a score of 7. With no stored
        // score, that opens name entry.
        GameScreen.hud.addPending(7);
        Ball.fallLimit = 40;
        NameEntryScreen entry = (NameEntryScreen) waitForScreen(NameEntryScreen.class);
        assertEquals(7, entry.score);
        assertEquals(GameConfig.getString(11) + 7, entry.titleLabel.getText());
        // LEFT shows 'A'. Two RIGHT presses choose C, and seven UP presses leave six Cs.
        press(Canvas.LEFT);
        assertEquals('A', entry.letterScroller.currentChar());
        press(Canvas.RIGHT, 2);
        press(Canvas.UP, 7);
        assertEquals("CCCCCC", entry.inputLabel.getText());
        press(Canvas.DOWN);
        // After DOWN, 33 RIGHT presses reach '_', and UP then FIRE gives the name CCCCC_.
        press(Canvas.RIGHT, 33);
        assertEquals('_', entry.letterScroller.currentChar());
        press(Canvas.UP);
        press(Canvas.FIRE);
        MainMenu menu = (MainMenu) waitForScreen(MainMenu.class);
        // The hs record holds the score as an int and then the name as UTF.
        DataInputStream hs = record("hs");
        assertEquals(7, hs.readInt());
        assertEquals("CCCCC_", hs.readUTF());
        // The menu's foot line is strings 7 and 8, the score, string 9 and the name.
        assertEquals(GameConfig.getString(7) + GameConfig.getString(8) + 7 + GameConfig.getString(9) + "CCCCC_",
                menu.versionText.getText());

        // In the class loader that restart returns, HighScore's score and playerName already hold
        // the saved values.
        ClassLoader next = restart();
        assertEquals(Integer.valueOf(7), read(next, "unnamed.HighScore", "score"));
        assertEquals("CCCCC_", read(next, "unnamed.HighScore", "playerName"));
    }
}
