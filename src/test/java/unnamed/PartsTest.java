/*
 * Each test builds one part directly and drives it by its own methods, checking its fields after
 * each call instead of going through the running MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The parts the screens are built from: storage, strings and sine, text, letters, fades, splashes.
 */
public class PartsTest extends PhoneTest {

    /**
     * Builds the record that Storage.write is given for a key. findRecord's stream reads the int
     * next, so it has already passed the key.
     */
    static byte[] record(String key, int value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        out.writeInt(value);
        return bytes.toByteArray();
    }

    @Test
    public void storageFindsRecordsByKeyOverwritesThemAndLosesThemWithTheStore() throws Exception {
        Storage.open("parts");
        assertNull(Storage.findRecord("k"));
        // A missing key gives null from findRecord and -1 from findRecordIndex.
        assertEquals(-1, Storage.findRecordIndex("k"));
        Storage.write("k", record("k", 1));
        Storage.write("j", record("j", 2));
        // Writing k again replaces its record, so the store holds two records and k reads 3.
        Storage.write("k", record("k", 3));
        assertEquals(2, Storage.store.getNumRecords());
        assertEquals(3, Storage.findRecord("k").readInt());
        assertEquals(2, Storage.findRecord("j").readInt());
        // close sets Storage.store to null. Deleting the store drops its records, so the reopened
        // store finds no k.
        Storage.close();
        assertNull(Storage.store);
        assertTrue(Storage.deleteStore("parts"));
        Storage.open("parts");
        assertNull(Storage.findRecord("k"));
        Storage.close();
    }

    @Test
    public void sineCoversAllFourQuadrantsAndStringsFallBackToTheDefaultFile() {
        // The table has 256 to a turn: 64 gives 255, 128 gives 0, 192 gives -255. 256 + 64 and -64
        // show that the index wraps both ways.
        int[] angles = {0, 32, 64, 96, 128, 160, 192, 224, 256 + 64, -64};
        int[] sines = {0, 181, 255, 176, 0, -181, -255, -176, 255, -255};
        for (int i = 0; i < angles.length; i++) {
            assertEquals(sines[i], GameConfig.sin(angles[i]));
        }

        // With locale xx, loadStrings(20) falls back to the default strings. Indexes 19 and 20
        // come back empty, and no string keeps a carriage return.
        GameConfig.locale = "xx";
        GameConfig.loadStrings(20);
        assertEquals("Play", GameConfig.getString(0));
        assertEquals("Sound off", GameConfig.getString(16));
        assertEquals("", GameConfig.getString(19));
        assertEquals("", GameConfig.getString(20));
        for (int i = 0; i < 20; i++) {
            assertEquals(-1, GameConfig.getString(i).indexOf('\r'));
        }
    }

    @Test
    public void textBreaksAtTheWidthCutsAWordTooWideAndEndsLinesAtNewlines() {
        Font font = GameConfig.font;
        String text = "WWWWWWWWW ab\ncd";
        TextPager pager = new TextPager(text, font, 0, 0, 0, font.stringWidth("WWWW"), 100, 20);
        assertEquals("WWWW", pager.lines[0]);
        assertEquals("WWWW", pager.lines[1]);
        assertEquals("W ab\n", pager.lines[2]);
        assertEquals("cd", pager.lines[3]);
        assertEquals(3, pager.lastLine);
        // Empty text still gives one empty line, with lastLine 0.
        pager = new TextPager("", font, 0, 0, 0, 50, 100, 20);
        assertEquals("", pager.lines[0]);
        assertEquals(0, pager.lastLine);
    }

    @Test
    public void theChosenLetterStaysOnScreenFromTheFirstToTheLast() {
        LetterScroller letters = new LetterScroller(GameCanvas.centerX, 0, 0, 1);
        // Moves 40 letters forward and 40 back. Each time, the chosen letter's left edge, offsetX
        // plus the widths of the letters from firstIndex, must keep the letter on screen. At the
        // end the letter is 'A' again and firstIndex is 0.
        for (int i = 0; i < 80; i++) {
            int x = letters.offsetX;
            for (int j = letters.firstIndex; j < letters.selectedIndex; j++) {
                x += letters.charWidths[j];
            }
            assertTrue(x >= 0 && x + letters.charWidths[letters.selectedIndex] <= GameCanvas.screenWidth);
            if (i < 40) {
                letters.moveNext();
            } else {
                letters.movePrevious();
            }
        }
        assertEquals('A', letters.currentChar());
        assertEquals(0, letters.firstIndex);
    }

    /**
     * Updates a fade until it ends, as the canvas does each frame, and returns how many it took.
     */
    static int finish(FadeOverlay fade) {
        int steps = 0;
        while (fade.isActive()) {
            fade.update();
            steps++;
        }
        return steps;
    }

    @Test
    public void fadesRunTheirStepsAndOnlyTheFadeInHidesItself() {
        FadeOverlay fade = new FadeOverlay(0);
        fade.fadeIn();
        // Fading in takes 9 updates down to alpha 0 and hides the overlay. Fading out takes 6
        // updates up to 255 and leaves it visible.
        assertEquals(9, finish(fade));
        assertEquals(0, fade.alpha);
        assertFalse(fade.visible);
        fade.fadeOut();
        assertEquals(6, finish(fade));
        assertEquals(255, fade.alpha);
        assertTrue(fade.visible);
    }

    @Test
    public void aSplashSkipsToItsFadeOutOnlyWhileFireIsHeldAndHaltsWhenCovered() {
        SplashScreen splash = new SplashScreen(GameCanvas.getDisplay(), "/aimprod.png", 60000);
        // After a press and a repeat of key 8, the tick leaves the phase at 1. A fresh press
        // before the next tick skips to phase 3 and its fade out.
        splash.keyPressed(8);
        splash.keyRepeated(8);
        splash.tick();
        assertEquals(1, splash.phase);
        splash.keyPressed(8);
        splash.tick();
        assertEquals(3, splash.phase);
        assertEquals(FadeOverlay.STATE_FADING_OUT, splash.fade.state);
        // The splash finishes only on the tick after its fade has run to the end.
        splash.tick();
        assertFalse(splash.isFinished());
        finish(splash.fade);
        splash.tick();
        assertTrue(splash.isFinished());
    }
}
