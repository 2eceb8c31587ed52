/*
 * Runs one play session as a state machine that GameThread drives every frame through tick. State
 * 4 plays, 5 plays out the fall after a loss, 6 records the score and halts, 7 waits between
 * stages and 8 is paused. While playing, ball motion, spawning and match clearing run on a timer
 * of spawnInterval milliseconds; aiming, the black hole and shot collisions run every frame. The
 * board, score panel and ball sound are static so BallField can reach the panel and the sound
 * while scoring. Keys arrive through the KeyHandler methods, which keep held-key bits in
 * pressedKeys for tick to pass to the player.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import pl.com.garbevia.midp.spaceballs.SpaceBalls;

public class GameScreen extends GameThread implements KeyHandler {
    private AimSprite player;
    private Sprite planet;
    private Sprite comboBanner;
    private TileGrid background;
    private BlackHole blackHole;
    private TextLabel message;
    /**
     * Bit 1 is left, 2 is right and 4 is fire; each is set on press and cleared on release.
     */
    private int pressedKeys = 0;
    private GameSound gameOverMusic;
    public static GameSound ballSound;
    public static BallField board;
    public static ScorePanel hud;
    /**
     * Number of ball colours, 3 plus the difficulty setting; randomColor draws from 0 to
     * colorCount − 1.
     */
    public static int colorCount = 3;
    /**
     * Colour of the current run of spawned balls; repeatCount is how many more spawns reuse it.
     */
    private int lastColor;
    private int repeatCount;
    public static Random random = new Random(System.currentTimeMillis());


    public long comboStart;
    public long stateStart;
    public long messageStart;
    public int messageDuration;
    public int state;
    public int spawnInterval;
    public int level;
    /**
     * State to return to when a pause in state 8 ends.
     */
    public int savedState;


    public long blackHoleInterval;
    /**
     * blackHoleLastTime is when the hole last activated, and blackHoleInterval is the wait before
     * the next activation.
     */
    public long blackHoleLastTime;
    public long lastTick = 0;


    public GameScreen(Display display) {
        super(display);
        try {
            if (Ball.path == null) {
                // The SpiralPath in Ball.path is built once and reused by later games. Its
                // radius is the smaller of the two centre offsets.
                Ball.path = new SpiralPath(GameCanvas.centerX - 8, GameCanvas.centerY - 3, Math.min(GameCanvas.centerX - 8, GameCanvas.centerY - 3));
            }
            this.state = 4;
            this.lastColor = 0;
            this.repeatCount = 0;
            GameScreen.colorCount = 3 + SpaceBalls.difficulty;
            this.level = 1;
            // Enough 80×100 tiles to cover the screen, all showing strip tile 0.
            int cols = TileGrid.ceilDiv(GameCanvas.screenWidth, 80);
            int rows = TileGrid.ceilDiv(GameCanvas.screenHeight, 100);
            this.background = new TileGrid(ImageCache.load("/sballbg5.png"), 80, 100, cols, rows);
            this.background.fillOffsets(0, 0, cols, rows, 0);
            this.canvas.addSprite(this.background);
            this.planet = new Sprite(ImageCache.load("/planet3.png"), 1, GameCanvas.centerX - 20, GameCanvas.centerY - 20, 40, 41);
            this.canvas.addSprite(this.planet);
            this.blackHole = new BlackHole(ImageCache.load("/blackhole2.png"));
            int[] holeFrames = new int[]{
                    0, 1, 2, 3, 4
            };
            this.blackHole.setFrames(holeFrames);
            this.blackHole.setHoldLast(true);
            this.canvas.addSprite(this.blackHole);
            this.player = new AimSprite(ImageCache.load("/player32x32_256x160.png"), 4, GameCanvas.centerX - 16, GameCanvas.centerY - 16, 32, 32, 40, 5);
            int[] playerFrames = new int[]{
                    0, 0, 1, 2, 3
            };
            this.player.setFrames(playerFrames);
            this.canvas.addSprite(this.player);
            this.hud = new ScorePanel();
            this.canvas.addSprite(this.hud);
            this.board = new BallField();
            this.board.reset();
            this.canvas.addSprite(this.board);
            this.comboBanner = new Sprite(ImageCache.load("/combo.png"), 1, GameCanvas.centerX - 32, GameCanvas.centerY - 13, 64, 26);
            this.comboBanner.visible = false;
            this.canvas.addSprite(this.comboBanner);
            this.message = new TextLabel("", GameConfig.font, 0xffea00, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight / 5, GameCanvas.screenWidth, GameConfig.font.getHeight() << 1, TextLabel.DEFAULT_ANCHOR);
            this.message.visible = false;
            this.canvas.addSprite(this.message);

            // startLevel writes to hud and message, so it has to run after both exist.
            startLevel(level);
            if (SpaceBalls.soundOn) {
                this.gameOverMusic = new GameSound("/SB_gameover.ott", 255, 1);
                this.ballSound = new GameSound("/SB_ball.ott", 255, 1);
            }
            this.canvas.setKeyListener(this);
        } catch (Exception e) {
            return;
        }
    }


    public void tick() {
		switch (this.state) {
            case 4:
				player.handleKeys(pressedKeys);
				blackHole.updateState();
				updateBlackHole();
                // Ball motion, spawning and matching advance only once spawnInterval ms have
                // passed, so the interval sets the game's speed.
                if (System.currentTimeMillis() - lastTick > spawnInterval) {
                    board.updateBalls();
                    lastTick = System.currentTimeMillis();
                    // A push resets canSpawn's tick count, so matching runs only in the passes
                    // while canSpawn waits.
                    if (board.canSpawn()) {
                        int color;
                        do {
                            color = pickColor();
                        } while (!board.matchesNext(color));
                        board.pushBall(color);
                    } else if (board.isSettled()) {
                        // A settled pass that clears raises the combo, and one that clears nothing
                        // resets it to 1. The combo starts at 1, so the banner shows on the second
                        // clearing pass in a row.
                        if (board.clearMatches()) {
                            board.advanceCombo();
                            if (board.getCombo() == 3) {
                                this.comboStart = System.currentTimeMillis();
                                this.comboBanner.visible = true;
                            }
                        } else {
                            board.resetCombo();
                        }
                    }
                    // The banner hides 700 ms after it appeared; this is checked only on timer
                    // passes.
                    if (this.comboBanner.visible && System.currentTimeMillis() - this.comboStart > 700L) {
                        this.comboBanner.visible = false;
                    }
                }
                if (this.player.shot.isActive()) {
                    int index = board.findBallAt(this.player.shot);
                    // findBallAt returns a path step, which insertBall must match exactly. The
                    // shot waits whether or not the insert worked, and break skips this frame's
                    // level-end and loss checks.
                    if (index > -1) {
                        board.insertBall(this.player.shot.getColor(), index);
                        this.player.shot.startWait();
                        break;
                    }
                    // A shot that hits no ball but meets the active black hole is dismissed.
                    if (this.blackHole.isActive() && this.blackHole.collidesWith(this.player.shot.sprite)) {
                        this.player.shot.dismiss();
                    }
                }
                // The stage ends once the required runs are cleared and nothing is still bouncing,
                // shifting or exploding.
                if (board.isSettled() && this.hud.noRunsLeft()) {
                    this.message.setText(GameConfig.getString(18));
                    this.message.visible = true;
                    endLevel();
                }
                if (board.isStopped()) {
                    die();
                }
                break;
            case 5:
				// After a loss, the balls update about every frame so that their staggered fall
				// delays play out.
				if (System.currentTimeMillis() - lastTick > 10) {
					board.updateBalls();
					lastTick = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - this.stateStart > 1500L) {
					this.state = 6;
				}
				break;
            case 6:
				if (System.currentTimeMillis() - lastTick > 10) {
					board.updateBalls();
					lastTick = System.currentTimeMillis();
				}
                // The final score is the result when the screen halts.
                this.result = hud.score;
                halt();
                break;
            case 7:
				player.handleKeys(pressedKeys);
				if (System.currentTimeMillis() - lastTick > 10) {
					board.updateBalls();
					lastTick = System.currentTimeMillis();
				}
                // After 2 seconds the next stage starts with an empty board, and startLevel shows
                // its message.
                if (System.currentTimeMillis() - this.stateStart > 2000) {
                    level++;
                    startLevel(level);
                    board.reset();
                    state = 4;
                }
                break;
            case 8:
				// Returning here while paused also skips the score count-up and the message
				// timeout.
				return;
        }
        this.hud.advance();
        // Timed messages hide after messageDuration ms; a duration of 0 leaves the message up.
        if (this.messageDuration != 0 && System.currentTimeMillis() - this.messageStart > this.messageDuration) {
            this.message.visible = false;
            this.messageDuration = 0;
        }

    }


    public void keyPressed(int key) {
        if (key == Canvas.GAME_D) {
            // GAME_D quits at once with result -2, even while paused.
            this.result = -2;
            halt();
            return;
        } else if (this.state == 8) {
            setPaused(false);
            return;
        } else {
            switch (key) {
                // Key code -11 quits with result -1, which is distinct from the -2 that GAME_D
                // gives.
                case -11:
                    this.result = -1;
                    halt();
                    return;
                case Canvas.LEFT:
                    pressedKeys |= 1;
                    // rotate gets the whole bit mask, so holding both directions reaches the
                    // player as bits 1 and 2 together.
                    this.player.rotate(pressedKeys);
                    return;
                case Canvas.RIGHT:
                    pressedKeys |= 2;
                    this.player.rotate(pressedKeys);
                    return;
                case Canvas.FIRE:
                    this.player.fire();
                    pressedKeys |= 4;
                    return;
                case Canvas.GAME_A:
                    setPaused(true);
                    return;
                default:
                    return;
            }
        }

    }

    public void keyReleased(int key) {
        // GameCanvas hands the platform's key repeats in here, so a held key repeats its press.
        keyPressed(key);
    }

    public void keyRepeated(int key) {
        if (key == Canvas.RIGHT) {
            // GameCanvas hands the platform's key releases in here; they clear the held-key bits.
            pressedKeys &= ~2;
        } else if (key == Canvas.LEFT) {
            pressedKeys &= ~1;
        } else if (key == Canvas.FIRE) {
            pressedKeys &= ~4;
        }
    }


    public void die() {
        // Each moving ball falls after a delay of 1.5 ms per step it had left, so the ones nearest
        // the end go first. State 5 keeps the balls updating for 1.5 s.
        this.board.accelerate();
        this.state = 5;
        this.stateStart = System.currentTimeMillis();
        if (SpaceBalls.soundOn) {
            GameConfig.vibrate(500);
            this.gameOverMusic.play();
        }
    }


    public void endLevel() {
        try {
            this.state = 7;
            this.stateStart = System.currentTimeMillis();
            // All moving balls fall at once, and state 7 keeps them updating.
            this.board.stopAll();
            this.blackHole.deactivate();
            if (this.comboBanner.visible) {
                this.comboBanner.visible = false;
            }
        } catch (Exception e) {
            return;
        }
    }


    public void startLevel(int stage) {
        this.hud.setStage(stage);
        // The runs to clear grow by 2 per stage and are capped at 99. For example, stage 3 gives 34.
        int runs = 28 + stage * 2;
        if (runs > 99) {
            runs = 99;
        }
        this.hud.setRunsLeft(runs);
        // Balls step faster each stage: 86 ms between passes at stage 1, 4 ms less per stage, and
        // never under 10 ms (from stage 20 on).
        this.spawnInterval = 90 - stage * 4;
        if (this.spawnInterval < 10) {
            this.spawnInterval = 10;
        }

        this.message.setText(GameConfig.getString(13) + stage);
        this.message.visible = true;
        // The first stage's message stays up for 2.5 s; later ones for 2 s.
        if (stage == 1) {
            this.messageDuration = 2500;
        } else {
            this.messageDuration = 2000;
        }
        this.messageStart = System.currentTimeMillis();
    }


    private void scheduleBlackHole() {
        blackHoleLastTime = System.currentTimeMillis();
        if (level < 2) {
            return;
        }
        // The wait shrinks by 1 s per stage, from 20 s at stage 2 down to 3 s from stage 19 on.
        blackHoleInterval = 22000 - level * 1000;
        if (blackHoleInterval < 3000) {
            blackHoleInterval = 3000;
        }
    }


    private void updateBlackHole() {
        if (level < 2) {
            return;
        }
        if (blackHole.isActive()) {
            return;
        }
        // Both timing fields start at 0, so the hole activates on the first check in stage 2. Each
        // activation then restarts the clock through scheduleBlackHole.
        if (System.currentTimeMillis() - blackHoleLastTime > blackHoleInterval) {
            blackHole.activate();
            scheduleBlackHole();
        }
    }


    public void setPaused(boolean paused) {
        // Pausing uses state 8 instead of the thread's paused flag, so tick keeps running and
        // returns early. The guard stops a second pause from saving 8 as the state to restore.
        if (paused) {
            if (this.state == 8) {
                return;
            }
            this.savedState = this.state;
            this.state = 8;
            this.message.setText(GameConfig.getString(14));
            this.message.visible = true;
        } else {
            this.message.visible = false;
            this.state = this.savedState;
        }
    }

    public void requestPause(boolean paused) {
		// Only pause requests act. A resume request is ignored, so play resumes through a key
		// press in state 8.
		if (paused) {
			setPaused(true);
		}
	}

    public int pickColor() {
        int color;
        // Repeats of the current colour are served first. For example, repeatCount 2 returns
        // lastColor on the next two calls.
        if (this.repeatCount > 0) {
            this.repeatCount--;
            return lastColor;
        }
        do {
            color = randomColor();
        } while (color == lastColor);
        this.lastColor = color;
        // The new run is 1 to 3 balls long, taken from the two low random bits, or 3 − difficulty
        // when those bits are 0. The decrement counts the ball returned now.
        this.repeatCount = random.nextInt() & 3;

        if (this.repeatCount == 0) {
            this.repeatCount = 3 - SpaceBalls.difficulty;
        }
        this.repeatCount--;
        return lastColor;
    }


    public static int randomColor() {
        // Shifting out the sign bit keeps the remainder in the range 0 to colorCount − 1.
        return (random.nextInt() >>> 1) % GameScreen.colorCount;
    }
}
