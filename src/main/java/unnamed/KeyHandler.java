/*
 * Callbacks a screen registers with GameCanvas to receive key codes.
 */
package unnamed;

public interface KeyHandler {

   void keyPressed(int key);

   void keyRepeated(int key);

   void keyReleased(int key);
}
