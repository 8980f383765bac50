/**
 * Plain holder of four int counters with no behaviour of its own.
 */
public final class Counters {
   public int count = 0;
   public int index = 0;
   public int total = 0;
   public int extra = 0;
}
