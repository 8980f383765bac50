import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs pecMidlet in MicroEmulator's headless host, once for all tests, and plays it with keys.
 */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LSK = -6, RSK = -7, KEY1 = Canvas.KEY_NUM1;

   static pecMidlet midlet;
   static GameCanvas canvas;

   /** The running MIDlet on its menu: started, or started again when it has ended. */
   static synchronized GameCanvas menu() throws Exception {
      if (midlet == null) {
         Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "pecMidlet"});
      } else if (MIDletBridge.getCurrentMIDlet() != midlet) {
         ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      }
      waitFor(new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() instanceof pecMidlet; } });
      midlet = (pecMidlet) MIDletBridge.getCurrentMIDlet();
      canvas = midlet.canvas;
      waitFor(new Check() { public boolean ok() { return canvas.state != 0; } });
      while (canvas.state != 1) {
         press(canvas.state >= 5 ? RSK : LSK);
         if (canvas.state == 5 && canvas.game.stage == 16) {
            press(DOWN);
            press(LSK);
         }
      }
      return canvas;
   }

   /** From the menu, moves to item and takes it with the left soft key. */
   static void choose(int item) throws Exception {
      while (canvas.selected != item) {
         press(DOWN);
      }
      press(LSK);
   }

   /** From the menu, continue with level saved. */
   static void continueAt(int level) throws Exception {
      menu().save.setValue(0, level);
      choose(1);
   }

   /** A new game, on the board. */
   static GameState newGame() throws Exception {
      menu();
      choose(0);
      waitFor(new Check() { public boolean ok() { return canvas.game.stage == 2; } });
      return canvas.game;
   }

   /** Holds the key until a game tick has seen it go down, and lets it go until one has seen it up. */
   static void press(int key) throws Exception {
      int before = canvas.keys;
      canvas.keyPressed(key);
      final int bit = canvas.keys & ~before;
      waitFor(new Check() { public boolean ok() { return (canvas.prevKeys & bit) != 0; } });
      canvas.keyReleased(key);
      waitFor(new Check() { public boolean ok() {
         return (canvas.prevKeys & bit) == 0 || MIDletBridge.getCurrentMIDlet() != midlet; } });
   }

   /**
    * Plays on as a player would until the game's stage is stop or the game is over, answering the
    * first rightPerLesson questions of each lesson right and the others wrong.
    */
   static void playUntil(int stop, int rightPerLesson) throws Exception {
      GameState game = canvas.game;
      long end = System.currentTimeMillis() + 120000;
      while (canvas.state == 5 && game.stage != stop) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("no stage " + stop);
         }
         int stage = game.stage;
         if (stage == 6) {
            int at = ((Integer) field(game, "rightAt")).intValue();
            boolean right = ((Integer) field(game, "asked")).intValue() < rightPerLesson;
            press(KEY1 + (right ? at : (at + 1) % 4));
         } else if (stage == 2 || stage == 3 || stage == 7 || stage == 8 || stage == 9 || stage == 10
               || stage == 18 || stage == 19 || (stage == 5 || stage == 11) && game.linesShown != 0) {
            press(LSK);
         } else {
            Thread.sleep(10);
         }
      }
   }

   interface Check {
      boolean ok() throws Exception;
   }

   static void waitFor(Check check) throws Exception {
      long end = System.currentTimeMillis() + 10000;
      while (!check.ok()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
         }
         Thread.sleep(10);
      }
   }

   static Object field(Object of, String name) throws Exception {
      Field f = of.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(of);
   }

   static int number(Object of, String name) throws Exception {
      return ((Integer) field(of, name)).intValue();
   }
}
