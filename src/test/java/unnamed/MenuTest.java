/*
 * Drives the main menu of the emulated MIDlet with key presses and checks its pages: the main
 * list, help, sound, difficulty choice and exit, plus a pause from the platform. Each test reaches
 * the menu with toMenu, presses keys, and then reads the menu's lists, labels, colours and
 * record-store entries directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.nokia.mid.sound.Sound;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

public class MenuTest extends PhoneTest {

    @Test
    public void upAndDownMoveTheSelectionAndWrapWhileTheFootLineScrolls() throws Exception {
        MainMenu menu = toMenu();
        // UP from the first item wraps to the last, index 3. The selected item is coloured
        // 0xffea00 and the others 0xe3e3e4.
        press(Canvas.UP);
        assertEquals(3, menu.mainMenu.getSelectedIndex());
        assertEquals(0xffea00, menu.mainMenu.items[3].color);
        assertEquals(0xe3e3e4, menu.mainMenu.items[0].color);
        // Two DOWN presses from index 3 wrap through 0 to 1.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        assertEquals(1, menu.mainMenu.getSelectedIndex());
        // With no high score stored, the foot line is the title alone.
        assertEquals(GameConfig.getString(7), menu.versionText.getText());
        // The foot line scrolls to the left, so its offsetX shrinks within 500 ms.
        int start = menu.versionText.offsetX;
        Thread.sleep(500);
        assertTrue(menu.versionText.offsetX < start);
    }

    @Test
    public void helpScrollsWithinItsLinesAndAnyOtherKeyReturns() throws Exception {
        MainMenu menu = toMenu();
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertTrue(menu.pager.visible);
        assertFalse(menu.mainMenu.visible);
        int last = menu.pager.lastLine;
        assertTrue(last > 0);
        // Pressing DOWN two more times than lastLine still stops the first shown line at lastLine.
        press(Canvas.DOWN, last + 2);
        assertEquals(last, menu.pager.firstLine);
        press(Canvas.UP);
        assertEquals(last - 1, menu.pager.firstLine);
        // LEFT leaves help and resets it to its first line. The two UP presses after that move the
        // main list, not the page.
        press(Canvas.LEFT);
        assertFalse(menu.pager.visible);
        assertTrue(menu.mainMenu.visible);
        assertEquals(0, menu.pager.firstLine);
        press(Canvas.UP, 2);
        assertEquals(0, menu.pager.firstLine);
    }

    @Test
    public void soundChoiceIsSavedWithTheHighScoreAndReadAtTheNextStart() throws Exception {
        MainMenu menu = toMenu();
        // A high score is saved first so the test can check that the sound choice keeps it.
        HighScore.save("ACE", 50);
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE);
        assertTrue(menu.soundMenu.visible);
        assertEquals(0, menu.soundMenu.getSelectedIndex());
        // Leaving the page with LEFT chooses nothing: sound stays on and no ue record is written.
        press(Canvas.DOWN);
        press(Canvas.LEFT);
        assertTrue(menu.mainMenu.visible);
        assertTrue(SpaceBalls.soundOn);
        assertNull(record("ue"));

        // The page opens again on "off", the choice last shown.
        press(Canvas.FIRE);
        assertEquals(1, menu.soundMenu.getSelectedIndex());
        press(Canvas.FIRE);
        assertTrue(menu.mainMenu.visible);
        // Choosing off stops the music and writes false to ue. Choosing on again starts music and
        // writes true.
        assertFalse(SpaceBalls.soundOn);
        assertNull(menu.music);
        assertFalse(record("ue").readBoolean());
        press(Canvas.FIRE);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertNotNull(menu.music);
        assertTrue(record("ue").readBoolean());
        // On a MIDP 1.0 phone the intro is a tone; choosing "on" again releases the one playing.
        GameConfig.profile = GameConfig.PROFILE_BASIC;
        // Each FIRE pair opens the page and chooses the entry it opens on, here on.
        press(Canvas.FIRE, 2);
        GameSound first = menu.music;
        assertEquals(Sound.SOUND_PLAYING, first.sound.getState());
        press(Canvas.FIRE, 2);
        assertNull(first.sound);
        assertEquals(Sound.SOUND_PLAYING, menu.music.sound.getState());
        // Choosing off drops the music, and the hs record still holds 50 and ACE.
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertNull(menu.music);
        DataInputStream hs = record("hs");
        assertEquals(50, hs.readInt());
        assertEquals("ACE", hs.readUTF());

        ClassLoader next = restart();
        // After a restart, soundOn is false and the score 50 is read back.
        assertEquals(Boolean.FALSE, read(next, Phone.MIDLET, "soundOn"));
        assertEquals(Integer.valueOf(50), read(next, "unnamed.HighScore", "score"));
    }

    @Test
    public void playOffersTheDifficultiesAndStartsAGameWithTheirColours() throws Exception {
        MainMenu menu = toMenu();
        press(Canvas.FIRE);
        assertTrue(menu.optionsMenu.visible);
        // FIRE on the first item opens the difficulty list, whose first item shows string 4. LEFT
        // goes back to the main list.
        assertEquals(GameConfig.getString(4), menu.optionsMenu.items[0].getText());
        press(Canvas.LEFT);
        assertTrue(menu.mainMenu.visible);
        assertFalse(menu.optionsMenu.visible);
        press(Canvas.FIRE);
        press(Canvas.DOWN, 2);
        // The third difficulty sets difficulty 2 and five colours.
        press(Canvas.FIRE);
        waitForScreen(GameScreen.class);
        assertEquals(2, SpaceBalls.difficulty);
        assertEquals(5, GameScreen.colorCount);
    }

    @Test
    public void exitFadesOutAndEndsTheMidlet() throws Exception {
        final MainMenu menu = toMenu();
        // UP wraps to the last item. FIRE on it starts a fade out, and the MIDlet stops with the
        // menu's result 5.
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(FadeOverlay.STATE_FADING_OUT, menu.fade.state);
        waitFor(new Until() {
            public boolean done() {
                return !Phone.isRunning();
            }
        });
        assertEquals(5, menu.result);
    }

    @Test
    public void platformPauseHaltsTheScreenAndTheLoop() throws Exception {
        MainMenu menu = toMenu();
        GameLoop loop = midlet().loop;
        // Phone.pause calls pauseApp, which must finish the menu screen and pause the game loop.
        Phone.pause();
        assertTrue(menu.isFinished());
        assertTrue(loop.isPaused());
    }
}
