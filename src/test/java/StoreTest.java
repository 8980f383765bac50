/*
 * Tests a save round trip and the high-score table, seeding SaveStore indices 1 to 5 as names and
 * 6 to 10 as scores. The first test reads eleven saved values and a flag into a fresh store, then
 * deletes the "pec" record store to show that loading nothing clears the flag.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StoreTest {
   @Test
   public void saveIsReadBackAndAnEmptyStoreLeavesTheFlagFalse() throws Exception {
      Phone.menu();
      SaveStore store = new SaveStore();
      store.flag = true;
      for (int i = 0; i < 11; ++i) {
         store.setValue(i, 100 * i + 7);
      }
      store.save();
      SaveStore read = new SaveStore();
      read.load();
      assertTrue(read.flag);
      assertArrayEquals(store.values, read.values);

      RecordStore.deleteRecordStore("pec");
      SaveStore empty = new SaveStore();
      empty.flag = true;
      empty.load();
      assertFalse(empty.flag);
   }

   @Test
   public void addScorePutsTiesAboveAndIgnoresOnesBelowFifth() {
      SaveStore store = new SaveStore();
      int[] table = {90, 70, 50, 30, 10};
      for (int i = 0; i < 5; ++i) {
         store.setValue(i + 1, i + 1);
         store.setValue(i + 6, table[i]);
      }
      ScoreBoard board = new ScoreBoard();
      board.load(store);
      // A tie with the old 50 goes in at index 2, above it, with name 0; 30 and 10 shift down and
      // 10 drops out.
      board.addScore(50);
      assertArrayEquals(new int[]{90, 70, 50, 50, 30}, board.scores);
      assertArrayEquals(new int[]{1, 2, 0, 3, 4}, board.names);
      assertEquals(2, board.insertIndex);

      board.load(store);
      // 9 is below the fifth score of 10, so the table stays unchanged and insertIndex is 5.
      board.addScore(9);
      assertArrayEquals(table, board.scores);
      assertEquals(5, board.insertIndex);
      board.save();
      assertEquals(10, store.getValue(10));
   }
}
