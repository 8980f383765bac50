import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps a flag and 11 values, the level to continue at and the score table, in the single record of
 * the "pec" store. The record holds 45 bytes: 1 boolean byte followed by 11 ints.
 */
public final class SaveStore {
   public RecordStore store;
   public boolean flag = false;
   public int values[] = new int[11];

   private void openStore() {
      try {
         // On failure the store stays null, and the callers' reads or writes then fail inside
         // their own catch.
         this.store = RecordStore.openRecordStore("pec", true);
      } catch (Exception e) {
      }

   }

   private void closeStore() {
      if (this.store != null) {
         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         } finally {
            this.store = null;
         }
      }

   }

   private static void deleteStore() {
      try {
         RecordStore.deleteRecordStore("pec");
      } catch (Exception e) {
      }

   }

   public final void load() {
      // The flag is reset first, so an empty or unreadable store leaves it false. The values keep
      // what they had before.
      this.flag = false;
      this.readRecords();
   }

   private void readRecords() {
      this.openStore();

      int id;
      try {
         RecordEnumeration enu = this.store.enumerateRecords(null, null, false);
         int num = enu.numRecords();
         if (num <= 0) {
            enu.destroy();
            this.closeStore();
            return;
         }

         // Only the first record is read, because save() keeps at most one.
         id = enu.nextRecordId();
         enu.destroy();
      } catch (Exception e) {
         // Record ids start at 1, so the read below fails and is caught.
         id = 0;
      }

      try {
         ByteArrayInputStream bs = new ByteArrayInputStream(this.store.getRecord(id));
         DataInputStream ds = new DataInputStream(bs);
         this.flag = ds.readBoolean();

         // A short record stops the loop at the failing read. Later values keep their old ones.
         for(int i = 0; i < this.values.length; ++i) {
            this.values[i] = ds.readInt();
         }

         ds.close();
         bs.close();
      } catch (Exception e) {
      } finally {
         this.closeStore();
      }

   }

   public final boolean save() {
      // The whole store is deleted so the new record is the only one.
      deleteStore();
      this.openStore();
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(bs);
      boolean saved = true;

      try {
         ds.writeBoolean(this.flag);

         for(int i = 0; i < this.values.length; ++i) {
            ds.writeInt(this.values[i]);
         }

         byte[] buff = bs.toByteArray();
         this.store.addRecord(buff, 0, buff.length);
         ds.close();
         bs.close();
      } catch (Exception e) {
         saved = false;
      }

      this.closeStore();
      // False when the store could not be opened or the record not written.
      return saved;
   }

   public final void setValue(int index, int value) {
      this.values[index] = value;
   }

   public final int getValue(int index) {
      return this.values[index];
   }
}
