/*
 * Follows the start-up by polling the current screen every 2 ms until the main menu shows. Each
 * splash, when first seen, gets a string of marks that grows whenever its phase or fade state
 * changes. Its hold is timed from phase 2 to phase 3. FIRE is pressed once, on the second splash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void threeSplashScreensFadeInHoldAndFadeOutThenTheMenuShowsItsItems() throws Exception {
        List<SplashScreen> splashes = new ArrayList<SplashScreen>();
        List<String> marks = new ArrayList<String>();
        long[] hold = new long[3];
        while (!(screen() instanceof MainMenu)) {
            GameThread s = screen();
            if (s instanceof SplashScreen) {
                SplashScreen splash = (SplashScreen) s;
                if (!splashes.contains(splash)) {
                    splashes.add(splash);
                    marks.add("");
                }
                int i = splashes.indexOf(splash);
                // Each mark is the phase and then the fade's state.
                String mark = " " + splash.phase + splash.fade.state;
                if (!marks.get(i).endsWith(mark)) {
                    marks.set(i, marks.get(i) + mark);
                    if (splash.phase == 2) {
                        // The negated start time turns into the hold's length with one addition at
                        // phase 3. A value that is still negative means phase 3 was not reached
                        // after phase 2.
                        hold[i] = -System.currentTimeMillis();
                        if (i == 1) {
                            press(Canvas.FIRE);
                        }
                    } else if (splash.phase == 3 && hold[i] < 0) {
                        hold[i] += System.currentTimeMillis();
                    }
                }
            }
            Thread.sleep(2);
        }
        assertEquals(3, splashes.size());
        for (int i = 0; i < 3; i++) {
            // Each splash must begin in phase 1 with fade state 1, and must go from phase 2 with
            // fade state 3 directly to phase 3 with fade state 2.
            assertTrue(marks.get(i), marks.get(i).startsWith(" 11") && marks.get(i).contains(" 23 32"));
        }
        // Each holds its own time, save the second, which FIRE cut short.
        String holds = hold[0] + " " + hold[1] + " " + hold[2] + marks;
        assertTrue(holds, hold[0] >= 1100 && hold[1] < 500 && hold[2] >= 900);

        MainMenu menu = toMenu();
        String items = "";
        for (int i = 0; i < 4; i++) {
            items += menu.mainMenu.items[i].getText() + ";";
        }
        assertEquals("Play;Help;Sound;Exit;", items);
    }
}
