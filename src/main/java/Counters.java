/**
 * Plain holder of a rectangle: x, y, width and height, with no behaviour of its own.
 */
public final class Counters {
   public int x = 0;
   public int y = 0;
   public int width = 0;
   public int height = 0;
}
