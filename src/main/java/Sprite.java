/*
 * Holds an image with a source rectangle starting at 0,0. Width and height take the image's size,
 * or stay 0 when the image is null.
 */
import javax.microedition.lcdui.Image;

public final class Sprite {
   public Image image;
   public int sourceX;
   public int sourceY;
   public int width;
   public int height;

   public Sprite(Image image) {
      this.image = image;
      this.sourceX = 0;
      this.sourceY = 0;
      if (image != null) {
         this.width = image.getWidth();
         this.height = image.getHeight();
      }

   }
}
