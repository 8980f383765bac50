/*
 * Creates the game canvas, which starts its loop thread in its constructor, and shows it on the
 * first startApp. Later startApp calls only ask the canvas for a new frame, and pauseApp and
 * destroyApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class pecMidlet extends MIDlet {
   public GameCanvas canvas;
   public Display display;
   public boolean firstStart = true;

   public pecMidlet() {
      this.canvas = new GameCanvas(this);
      this.display = Display.getDisplay(this);
   }

   public final void startApp() throws MIDletStateChangeException {
      if (this.firstStart) {
         this.display.setCurrent(this.canvas);
      } else {
         this.canvas.repaintNeeded = true;
      }

      this.firstStart = false;
   }

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   }
}
