/*
 * Checks the game's rules by building the HUD and the game screen directly and calling their
 * methods, instead of driving them with keys. Private fields are read through the inherited get
 * and getInt reflection helpers. Statics such as GameScreen.hud, GameScreen.random,
 * GameScreen.colorCount and SpaceBalls.difficulty are set or read in place, and PhoneRunner runs
 * each test in a newly started MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

/**
 * The HUD's counters and previews, and the game's rules for stages, colours and pausing.
 */
public class RulesTest extends PhoneTest {

    @Test
    public void theHudCountsTheScoreUpRotatesThePreviewsAfterALaunchAndStopsTheRunsLeftAtZero() throws Exception {
        ScorePanel hud = new ScorePanel();
        hud.addPending(3);
        hud.advance();
        assertEquals(1, hud.score);
        // The three pending points come in one per advance, so the score is 1 after the first
        // advance. The extra advance here checks that the score stops at 3.
        for (int i = 0; i < 3; i++) {
            hud.advance();
        }
        assertEquals(3, hud.score);

        Ball[] slots = (Ball[]) get(hud, "slots");
        Ball first = slots[0];
        Ball second = slots[1];
        Ball third = slots[2];
        assertEquals(first.color, hud.launch());
        assertFalse(first.visible);
        assertTrue(hud.isLaunching());
        // One update and one advance leave the slots as they were. The rotation completes only
        // after four updates in all, when the launched ball comes back, visible again, into the
        // last slot.
        hud.update();
        hud.advance();
        assertSame(first, slots[0]);
        for (int i = 0; i < 3; i++) {
            hud.update();
        }
        hud.advance();
        assertFalse(hud.isLaunching());
        assertSame(second, slots[0]);
        assertSame(third, slots[1]);
        assertSame(first, slots[2]);
        assertTrue(first.visible);
        // Slots are placed 11 pixels apart. Slot 0 sits at screenWidth - 33 and slot 2 at
        // screenWidth - 11.
        assertEquals(GameCanvas.screenWidth - 33, second.posX);
        assertEquals(GameCanvas.screenWidth - 11, first.posX);

        hud.setRunsLeft(1);
        hud.countRun();
        assertTrue(hud.noRunsLeft());
        // A further countRun at zero leaves runsLeft at 0 rather than going below it.
        hud.countRun();
        assertEquals(0, getInt(hud, "runsLeft"));
    }

    @Test
    public void stagesSetTheRunsLeftSpawnAndBlackHoleIntervalsWithinTheirCaps() throws Exception {
        GameScreen game = new GameScreen(GameCanvas.getDisplay());
        // Stage 3 gives 34 runs and a spawn interval of 78. Stage 40 reaches the caps of 99 runs
        // and a spawn interval of 10.
        game.startLevel(3);
        assertEquals(34, getInt(GameScreen.hud, "runsLeft"));
        assertEquals(78, game.spawnInterval);
        game.startLevel(40);
        assertEquals(99, getInt(GameScreen.hud, "runsLeft"));
        assertEquals(10, game.spawnInterval);

        BlackHole hole = (BlackHole) get(game, "blackHole");
        // A tick at the starting level leaves the black hole off, while at level 5 it turns the
        // hole on with an interval of 17000. At level 30, with the last time reset to 0, the
        // interval drops to 3000.
        game.tick();
        assertFalse(hole.isActive());
        game.level = 5;
        game.tick();
        assertTrue(hole.isActive());
        assertEquals(17000, game.blackHoleInterval);
        hole.deactivate();
        game.level = 30;
        game.blackHoleLastTime = 0;
        game.tick();
        assertEquals(3000, game.blackHoleInterval);
    }

    @Test
    public void coloursAreDealtInRunsOfOneToThreeAndPausingTwiceKeepsTheState() throws Exception {
        GameScreen game = new GameScreen(GameCanvas.getDisplay());
        // The fixed seed makes the 300 picks for each difficulty repeatable. Each pick must fall
        // below colorCount, and no colour may come up more than three times in a row.
        GameScreen.random = new Random(7);
        for (int level = 0; level < 3; level++) {
            SpaceBalls.difficulty = level;
            GameScreen.colorCount = 3 + level;
            int last = -1;
            int run = 0;
            for (int i = 0; i < 300; i++) {
                int colour = game.pickColor();
                assertTrue(colour >= 0 && colour < GameScreen.colorCount);
                run = colour == last ? run + 1 : 1;
                assertTrue(run <= 3);
                last = colour;
            }
        }

        // State 7 becomes 8 when paused, and pausing a second time moves it no further.
        // requestPause(false) leaves it at 8, and only setPaused(false) brings back 7.
        game.state = 7;
        game.setPaused(true);
        game.setPaused(true);
        assertEquals(8, game.state);
        game.requestPause(false);
        assertEquals(8, game.state);
        game.setPaused(false);
        assertEquals(7, game.state);
    }
}
