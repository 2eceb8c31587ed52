/*
 * Builds and runs the title screen. The constructor adds a scrolling tiled background, the logo, a
 * four-item main menu, a three-item options menu, a two-item sound menu, a text pager, a scrolling
 * high-score line on all but small screens and a fade overlay to the canvas, and only the main
 * page shows at first. keyPressed moves between pages by setting phase and toggling visibility.
 * Choosing start or exit sets result and fades out, and tick halts the screen once that fade ends.
 * The intro music is started, stopped and paused through the music field.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import pl.com.garbevia.midp.lib.GameMidlet;
import pl.com.garbevia.midp.spaceballs.SpaceBalls;

/**
 * The main menu screen. The phase field is the menu page: 0 is main, 1 is options, 2
 * is the text pager and 3 is sound.
 */
public class MainMenu extends GameThread implements KeyHandler {
    /**
     * These are the page widgets; only the ones for the current phase are visible, and versionText
     * stays null on small screens.
     */
    public Menu mainMenu;
    public Menu optionsMenu;
    public Menu soundMenu;
    public TextPager pager;
    public Sprite logo;
    public ScrollingText versionText;
    public FadeOverlay fade;
    /**
     * Holds the current intro tune, or null when none is playing; playIntro, stopIntro and
     * requestPause all check it.
     */
    public GameSound music;

    public static byte[] packedData = {
        2, 74, 58, -128, 64, 5, -15, -18, -66, -109,
        76, 42, -59, 17, 98, 78, 65, 68, 88, 65, -124, 24, 66, 5, 96, 78, 5, 92,
        -109, 14, 81, 54, 17, 114, 78, 56, -61, 18, 105, -123, 88, -94, 44, 73,
        -56, 40, -117, 8, 48, -125, 8, 64, -116, 18, 114, 6, -100, -94, -82, 81,
        22, 19, 32, 0
    };


    public MainMenu(Display display) {
        super(display);
        phase = 0;
        try {
            this.canvas.addSprite(createBackground());
            // Large screens place the logo 10 pixels down, and all others place it 2 pixels down.
            int logoY = GameConfig.screenSize == GameConfig.SIZE_LARGE ? 10 : 2;
            // The logo is 88 pixels wide and 44 pixels high. On a 176-wide screen, x
            // is (176-88)>>1 = 44.
            this.logo = new Sprite(ImageCache.load("/logo2.png"), 1, (this.canvas.getWidth() - 88 >> 1), logoY, 88, 44);
            this.canvas.addSprite(this.logo);
            // This menu is placed at half the screen height minus 5 and given twice the font
            // height, while the options and sound menus start at a third of the height with one
            // font height.
            this.mainMenu = new Menu(GameConfig.font, 0xe3e3e4, 0xffea00, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 5, GameCanvas.screenWidth, GameConfig.font.getHeight() << 1, 4);
            this.mainMenu.setItem(GameConfig.getString(0), 0);
            this.mainMenu.setItem(GameConfig.getString(1), 1);
            this.mainMenu.setItem(GameConfig.getString(2), 2);
            this.mainMenu.setItem(GameConfig.getString(3), 3);
            this.mainMenu.select(0);
            this.canvas.addSprite(this.mainMenu);
            // Its selected index, 0 to 2, becomes the difficulty when FIRE is pressed in phase 1.
            this.optionsMenu = new Menu(GameConfig.font, 0xe3e3e4, 0xffea00, GameCanvas.centerX, GameCanvas.screenHeight / 3, GameCanvas.screenWidth, GameConfig.font.getHeight(), 3);
            this.optionsMenu.setItem(GameConfig.getString(4), 0);
            this.optionsMenu.setItem(GameConfig.getString(5), 1);
            this.optionsMenu.setItem(GameConfig.getString(6), 2);
            this.optionsMenu.select(0);
            this.optionsMenu.visible = false;
            this.canvas.addSprite(this.optionsMenu);
            this.soundMenu = new Menu(GameConfig.font, 0xe3e3e4, 0xffea00, GameCanvas.centerX, GameCanvas.screenHeight / 3, GameCanvas.screenWidth, GameConfig.font.getHeight(), 2);
            this.soundMenu.setItem(GameConfig.getString(15), 0);
            this.soundMenu.setItem(GameConfig.getString(16), 1);
            // Index 0 means sound on, the same mapping phase 3 uses when it saves the choice.
            this.soundMenu.select(SpaceBalls.soundOn ? 0 : 1);
            this.soundMenu.visible = false;
            this.canvas.addSprite(this.soundMenu);
            this.pager = new TextPager(GameConfig.getString(10), GameConfig.font, 0xffea00, 1, 1, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 20);
            this.pager.visible = false;
            this.canvas.addSprite(this.pager);
            // Only this size check creates versionText, so every later use repeats the same check.
            if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                String text = GameConfig.getString(7);
                try {
                    // Score and name are appended only when a score was saved; with score 1200 the
                    // line reads strings 7 and 8, then "1200", then string 9 and the name if one
                    // is set.
                    if (HighScore.score > 0) {
                        text = text + GameConfig.getString(8);
                        text = text + HighScore.score;
                        if (HighScore.playerName != null && HighScore.playerName.length() > 0) {
                            text = text + GameConfig.getString(9);
                            text = text + HighScore.playerName;
                        }
                    }
                } catch (Exception e) {
                }
                this.versionText = new ScrollingText(text, GameConfig.font, 0xffea00, GameCanvas.screenWidth, GameCanvas.screenHeight - GameConfig.font.getHeight(), GameCanvas.screenWidth, GameConfig.font.getHeight(), Drawable.defaultAnchor);
                this.versionText.setSpeed(2);
                this.canvas.addSprite(this.versionText);
            }
            // The screen opens with a fade in, and the same overlay later runs the fade out that
            // tick waits for.
            this.fade = new FadeOverlay(0);
            this.fade.fadeIn();
            this.canvas.addSprite(this.fade);
            // Key input is routed to keyPressed only after all widgets exist.
            this.canvas.setKeyListener(this);
            playIntro();
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Covers the screen with 68x54 tiles plus two spare in each direction; for a 176-pixel width
     * that is 3+2=5 columns and 4+2=6 rows. All offsets start at 0, and the grid drifts by -1 on
     * each axis.
     */
    public static TileGrid createBackground() throws IOException {
        int cols = TileGrid.ceilDiv(GameCanvas.screenWidth, 68) + 2;
        int rows = TileGrid.ceilDiv(GameCanvas.screenWidth, 54) + 2;
        ScrollingTileGrid background = new ScrollingTileGrid(ImageCache.load("/main_darken.png"), 68, 54, cols, rows);
        background.fillOffsets(0, 0, cols, rows, 0);
        background.setDx(-1);
        background.setDy(-1);
        return background;
    }


    public void tick() {
        // The screen stays open until result is set (5 for exit, 4 for start
        // game) and the fade-out dialog has finished.
        if (this.result == 0 || this.fade.isActive()) {
            return;
        }
        // The music is released before halting so it does not outlive the screen.
        stopIntro();
        halt();
    }

    /**
     * Stops the intro while paused and resumes it afterwards, then lets the base class handle the
     * pause.
     */
    public void requestPause(boolean paused) {
		if (music != null) {
			if (paused) {
				music.stop();
			} else {
				music.resume();
			}
		}
		super.requestPause(paused);
	}

    /**
     * Each phase reads its own keys: FIRE or the key codes -6 and -7 confirm, and UP and DOWN move
     * the selection. No page's keys fall through into the next page's case.
     */
    public void keyPressed(int key) {
        switch (this.phase) {
            case 0:
                if (key == Canvas.DOWN) {
                    this.mainMenu.selectNext();
                    return;
                } else if (key == Canvas.UP) {
                    this.mainMenu.selectPrevious();
                    return;
                } else if (key == Canvas.FIRE || key == -6 || key == -7) {
                    switch (this.mainMenu.getSelectedIndex()) {
                        // Main item 0 opens the options page, item 1 the text pager and item 2 the
                        // sound page, and each of them hides the logo and the high-score line.
                        case 0:
                            this.phase = 1;
                            this.optionsMenu.visible = true;
                            this.mainMenu.visible = false;
                            this.logo.visible = false;
                            if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                                this.versionText.visible = false;
                            }
                            return;
                        case 1:
                            this.phase = 2;
                            this.mainMenu.visible = false;
                            this.pager.visible = true;
                            this.logo.visible = false;
                            if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                                this.versionText.visible = false;
                            }
                            return;
                        case 2:
                            this.phase = 3;
                            this.mainMenu.visible = false;
                            this.pager.visible = false;
                            this.soundMenu.visible = true;
                            this.logo.visible = false;
                            if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                                this.versionText.visible = false;
                            }
                            return;
                        case 3:
                            // Result 5 is handed out once the fade completes in
                            // tick.
                            this.result = 5;
                            this.fade.fadeOut();
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            case 1:
                if (key == Canvas.DOWN) {
                    this.optionsMenu.selectNext();
                    return;
                } else if (key == Canvas.UP) {
                    this.optionsMenu.selectPrevious();
                    return;
                } else if (key == Canvas.FIRE || key == -6 || key == -7) {
                    // Result 4 makes tick end the screen after the fade, so that the game can
                    // start.
                    this.result = 4;
                    // The options menu index picks the difficulty; it later adds to the colour
                    // count in GameScreen.
                    SpaceBalls.difficulty = this.optionsMenu.getSelectedIndex();
                    this.fade.fadeOut();
                    return;
                } else {
                    // LEFT goes back to the main page without starting a game.
                    if (key == Canvas.LEFT) {
                        this.phase = 0;
                        this.optionsMenu.visible = false;
                        this.mainMenu.visible = true;
                        this.logo.visible = true;
                        if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                            this.versionText.visible = true;
                            return;
                        }
                    }
                    // Other keys on the options page do nothing.
                    break;
                }
            // Any key other than UP and DOWN closes the pager and rewinds it, so the next visit
            // starts at the top.
            case 2:
                if (key == Canvas.DOWN) {
                    this.pager.scrollDown();
                    return;
                } else if (key == Canvas.UP) {
                    this.pager.scrollUp();
                    return;
                } else {
                    this.phase = 0;
                    this.pager.visible = false;
                    this.mainMenu.visible = true;
                    this.logo.visible = true;
                    if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                        this.versionText.visible = true;
                    }
                    this.pager.scrollToTop();
                    return;
                }
            case 3:
                if (key == Canvas.DOWN) {
                    this.soundMenu.selectNext();
                    return;
                } else if (key == Canvas.UP) {
                    this.soundMenu.selectPrevious();
                    return;
                } else if (key == Canvas.FIRE || key == -6 || key == -7) {
                    this.phase = 0;
                    this.soundMenu.visible = false;
                    this.mainMenu.visible = true;
                    this.logo.visible = true;
                    if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                        this.versionText.visible = true;
                    }
                    // Clear data and save the sound setting and current score again
                    Storage.deleteStore(GameMidlet.gameName);
                    // Deleting the whole store also drops the high score record. So after the
                    // sound choice is saved (index 0 meaning on), a score above 0 held in memory
                    // is written back.
                    SpaceBalls.saveSoundSetting(soundMenu.getSelectedIndex() == 0);
                    if (HighScore.score > 0) {
                        HighScore.save(HighScore.playerName, HighScore.score);
                    }
                    // The intro then follows SpaceBalls.soundOn as it stands after saving.
                    if (SpaceBalls.soundOn) {
                        playIntro();
                    } else {
                        stopIntro();
                    }
                    return;
                } else if (key == Canvas.LEFT) {
                    this.phase = 0;
                    this.soundMenu.visible = false;
                    this.mainMenu.visible = true;
                    this.logo.visible = true;
                    if (GameConfig.screenSize != GameConfig.SIZE_SMALL) {
                        this.versionText.visible = true;
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Any playing intro is released first. Phones reporting the 2.0 profile get the MIDI file and
     * others the .ott tune, each with its own numeric arguments. Nothing plays when sound is off,
     * and load failures are ignored.
     */
    public void playIntro() {
        if (SpaceBalls.soundOn) {
            try {
                stopIntro();
                if (GameConfig.profile == GameConfig.PROFILE_2_0) {
                    music = new GameSound("/SB_intro3.mid", 99, -1);
                } else {
                    music = new GameSound("/SB_intro3.ott", 255, 1);
                }
                music.play();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Setting music to null after release lets the other methods tell that nothing is playing.
     */
    public void stopIntro() {
        if (music != null) {
            music.release();
            music = null;
        }
    }

    /**
     * Only presses drive the menu; releases and repeats are ignored.
     */
    public void keyReleased(int key) {
    }


    public void keyRepeated(int key) {
    }
}
