/*
 * Shows the score with two prompt lines, a letter selector near the bottom, the name typed so far
 * in the centre and a scrolling line along the bottom edge. All input arrives through keyPressed
 * and tick does nothing, so the thread only idles until FIRE stores the entry and halts.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import pl.com.garbevia.midp.lib.GameMidlet;

/**
 * Name entry screen: letters are picked from a scroller, up to six characters, and saved with the
 * score.
 */
public class NameEntryScreen extends GameThread implements KeyHandler {

   public LetterScroller letterScroller;
   public ScrollingText scroller;
   public TextLabel titleLabel;
   public TextLabel subtitleLabel;
   public TextLabel inputLabel;
   public int flags = 0;
   public int score = 0;

   public NameEntryScreen(Display display, TileGrid background, int score) {
      super(display);
      this.score = score;
      this.canvas.addSprite(background);
      // Sits two font lines plus 2 pixels above the bottom, which leaves the last line for the
      // scroller.
      letterScroller = new LetterScroller(GameCanvas.centerX, GameCanvas.screenHeight - (GameConfig.font.getHeight() * 2 + 2),
         0xE3E3E4, 0xFFEA00);
      this.canvas.addSprite(letterScroller);
      // The title combines string 11 with the score and sits half a line from the top; the
      // subtitle follows two lines down.
      titleLabel = new TextLabel(GameConfig.getString(11) + score, GameConfig.font,
         0xFFEA00, GameCanvas.centerX, GameConfig.font.getHeight() >> 1, GameCanvas.screenWidth, GameConfig.font.getHeight() << 1,
         TextLabel.DEFAULT_ANCHOR);
      this.canvas.addSprite(titleLabel);
      subtitleLabel = new TextLabel(GameConfig.getString(12), GameConfig.font,
         0xFFEA00, GameCanvas.centerX, 2 * GameConfig.font.getHeight(), GameCanvas.screenWidth,
         GameConfig.font.getHeight() << 1, TextLabel.DEFAULT_ANCHOR);
      this.canvas.addSprite(subtitleLabel);
      inputLabel = new TextLabel("",
         GameConfig.font, 0xFFEA00, GameCanvas.centerX, GameCanvas.centerY, GameCanvas.screenWidth,
         GameConfig.font.getHeight() << 1, TextLabel.DEFAULT_ANCHOR);
      this.canvas.addSprite(inputLabel);
      this.canvas.setKeyListener(this);
      // Starts at x = screen width, just past the right edge, and moves in at 2 pixels per update.
      scroller = new ScrollingText(GameConfig.getString(17), GameConfig.font, 0xFFEA00,
         GameCanvas.screenWidth, GameCanvas.screenHeight - GameConfig.font.getHeight(),
         GameCanvas.screenWidth, GameConfig.font.getHeight(), TextLabel.DEFAULT_ANCHOR);
      scroller.setSpeed(2);
      this.canvas.addSprite(scroller);
   }

    public void keyPressed(int keyCode) {
        try{
      // UP and the soft keys -6 and -7 append the selected letter, DOWN deletes the last, LEFT and
      // RIGHT move the selection, FIRE saves and ends the screen.
      if(keyCode == Canvas.UP || keyCode == -6 || keyCode == -7) {
        if(inputLabel.getText().length() < 6) {
          inputLabel.setText(inputLabel.getText() + letterScroller.currentChar());
        }
      } else if(keyCode == Canvas.DOWN) {
          String text = inputLabel.getText();
          if(text.length() > 0) {
              inputLabel.setText(text.substring(0, text.length() - 1));
          }
      } else if(keyCode == Canvas.LEFT) {
          letterScroller.movePrevious();
      } else if(keyCode == Canvas.RIGHT) {
          letterScroller.moveNext();
      } else if(keyCode == Canvas.FIRE) {
          // If deleteStore or save throws, the catch below swallows the exception and halt is
          // skipped, so the screen stays open.
          Storage.deleteStore(GameMidlet.gameName);
          HighScore.save(inputLabel.getText(), score);
          halt();
      }
        }catch(Exception e) {
        }
   }

   /**
    * Empty: this screen reacts to nothing delivered through keyRepeated.
    */
   public void keyRepeated(int p1) {
   }

   /**
    * Empty: every change on this screen happens in keyPressed.
    */
   public void tick() {
   }

   /**
    * Key repeats, which GameCanvas hands in here, are handled as presses.
    */
   public void keyReleased(int p1) {
       keyPressed(p1);
   }
}
