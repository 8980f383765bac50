/*
 * Checks of the menu driven through Phone: the logo before the menu, selection wrapping among five
 * items, help and credits returning to their own item, continue accepting only saved levels 2 to
 * 8, and exit ending the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
   @Test
   public void startShowsTheLogoThenTheMenu() throws Exception {
      GameCanvas canvas = Phone.menu();
      assertTrue(canvas.frameCount >= 30);
      assertEquals(1, canvas.state);
   }

   @Test
   public void upAndDownWrapAtBothEnds() throws Exception {
      GameCanvas canvas = Phone.menu();
      int[] keys = {Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.DOWN};
      for (int i = 0; i < 5 * keys.length; ++i) {
         int before = canvas.selected;
         Phone.press(keys[i % keys.length]);
         // UP adds 4 modulo 5, one step back with wrap-around: from 0 it selects 4.
         assertEquals((before + (keys[i % keys.length] == Phone.UP ? 4 : 1)) % 5, canvas.selected);
      }
   }

   @Test
   public void helpReturnsToItsItem() throws Exception {
      GameCanvas canvas = Phone.menu();
      Phone.choose(2);
      assertEquals(2, canvas.state);
      Phone.press(Phone.RSK);
      assertEquals(1, canvas.state);
      assertEquals(2, canvas.selected);
   }

   @Test
   public void creditsReturnToTheirItem() throws Exception {
      GameCanvas canvas = Phone.menu();
      Phone.choose(3);
      assertEquals(3, canvas.state);
      Phone.press(Phone.LSK);
      assertEquals(1, canvas.state);
      assertEquals(3, canvas.selected);
   }

   @Test
   public void continueStartsOnlyAtASavedLevelFrom2To8() throws Exception {
      GameCanvas canvas = Phone.menu();
      int[] saved = {0, 1, 9, 2, 8};
      for (int i = 0; i < saved.length; ++i) {
         Phone.continueAt(saved[i]);
         // Levels outside 2 to 8 leave the canvas on the menu with item 0 selected.
         if (saved[i] < 2 || saved[i] > 8) {
            assertEquals(1, canvas.state);
            assertEquals(0, canvas.selected);
         } else {
            assertEquals(5, canvas.state);
            assertEquals(1, canvas.game.stage);
            assertEquals(saved[i], Phone.number(canvas.game, "level"));
         }
      }
   }

   @Test
   public void exitEndsTheMidlet() throws Exception {
      Phone.menu();
      pecMidlet midlet = Phone.midlet;
      Phone.choose(4);
      // After exit the emulator's current MIDlet is no longer this one.
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
