/*
 * Reads numbered entries from resource pack files bundled with the application. The bits of an id
 * above the low ten pick a bank; ensureBank loads that bank's index of entry sizes and flags, and
 * its whole payload into data, after which an entry is found by summing the sizes before it.
 * currentBank is static, so all instances share which bank counts as loaded while each keeps its
 * own tables. Each entry accessor calls ensureBank first, so touching an entry of another bank
 * switches banks on the spot.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {

   /**
    * The same key goes to fillBuffer just before and just after decodeImage over the entry's
    * bytes, which in compressed mode lie inside the bank-wide data array shared by all entries.
    */
   public final Image loadImage(int id, byte[] key) {
      this.ensureBank(id);
      id &= 1023;
      byte[] buffer = this.getData(id);
      int offset = this.getOffset(id);
      ResourceLoader.fillBuffer(buffer, offset, key);
      Image image = ResourceLoader.decodeImage(buffer, offset, this.sizes[id]);
      ResourceLoader.fillBuffer(buffer, offset, key);
      return image;
   }

   /**
    * Always returns a new array: in compressed mode it is copied out of data at the summed offset,
    * otherwise it is read from a separate file named for the current bank and this entry. A read
    * failure is rethrown as a RuntimeException carrying only the message text.
    */
   public final byte[] readBytes(int id) {
      this.ensureBank(id);
      id &= 1023;
      ResourceLoader.flush();
      byte[] result = new byte[this.sizes[id]];
      if(this.compressed) {
         System.arraycopy(this.data, this.getOffset(id), result, 0, result.length);
      } else {
         byte[] buf = result;
         DataInputStream stream = this.openResource(this.buildPath(currentBank, id));

         try {
            stream.readFully(buf, 0, buf.length);
         } catch (Exception e) {
            throw new RuntimeException(e.toString());
         } finally {
            try {
               stream.close();
            } catch (Exception e) {
               ;
            }

         }
      }

      return result;
   }

   /**
    * Callers read the entry through BaseCanvas.buffer and BaseCanvas.offset, so they must use
    * those statics before another entry is prepared.
    */
   public final int prepareSize(int id) {
      this.ensureBank(id);
      id &= 1023;
      BaseCanvas.buffer = this.getData(id);
      BaseCanvas.offset = this.getOffset(id);
      return this.sizes[id];
   }

   public final DataInputStream openStream(int id) {
      this.ensureBank(id);
      id &= 1023;
      byte[] buffer = this.getData(id);
      return ResourceLoader.streamFrom(buffer, this.getOffset(id), this.sizes[id]);
   }

   /**
    * Outside compressed mode each entry arrives in its own array, so the offset stays 0. Example:
    * sizes {10, 20, 5} give entry 2 the offset 10 + 20 = 30.
    */
   private int getOffset(int id) {
      this.ensureBank(id);
      id &= 1023;
      int offset = 0;
      if(this.compressed) {
         // entries are stored back to back, so the offset is the sum of the preceding sizes
         while(true) {
            --id;
            if(id < 0) {
               break;
            }

            offset += this.sizes[id];
         }
      }

      return offset;
   }

   public final byte getFlag(int id) {
      this.ensureBank(id);
      return this.flags[id & 1023];
   }

   public final int getEntrySize(int id) {
      this.ensureBank(id);
      return this.sizes[id & 1023];
   }

   private byte[] getData(int id) {
      this.ensureBank(id);
      return this.compressed?this.data:this.readBytes(id);
   }

   // The bits above the low 10 of an id select the resource bank
   private void ensureBank(int id) {
      // Example: id 2049 gives bank 2 and entry 2049 & 1023 = 1. Ids below 1024 give bank 0, which
      // never triggers a load and uses whatever tables are already loaded.
      int bank;
      if((bank = id >> 10) != 0 && bank != currentBank) {
         this.reset();
         if(bank > 0) {
            try {
               ResourceLoader.flush();
               // Both modes are switched on before readIndex, so the payload following the flags
               // is read into data.
               this.compressed = true;
               this.chunked = true;
               DataInputStream stream;
               if((stream = this.openResource(this.buildPath(bank, -1))) != null) {
                  this.readIndex(stream);
                  stream.close();
               }

               // Exceptions are swallowed and currentBank is set to the bank either way, so later
               // ids from this bank skip reloading.
               ResourceLoader.flush();
               ResourceLoader.flush();
            } catch (Exception e) {
               ;
            }

            currentBank = bank;
         }

      }
   }

   /**
    * Layout: one byte whose low bit picks the size width, a 16-bit entry count, count sizes of
    * that width, count flag bytes, then in chunked mode a 32-bit payload length and the payload.
    * Any exception clears the tables and returns false.
    */
   private boolean readIndex(DataInputStream stream) {
      this.reset();
      currentBank = 0;

      boolean ok;
      try {
         // each size is stored big-endian in 2 or 4 bytes
         int width = 1 + (stream.read() & 1) << 1;
         // readChar gives an unsigned 16-bit value, so the count ranges from 0 to 65535.
         char count = stream.readChar();
         byte[] table = new byte[width * count];
         stream.readFully(table);
         this.sizes = new int[count];
         int pos = 0;

         // Example: width 2 and bytes 0x01, 0x02 give size (1 << 8) | 2 = 258.
         for(int entry = 0; entry < count; ++entry) {
            for(int shift = width - 1; shift >= 0; --shift) {
               this.sizes[entry] |= (255 & table[pos++]) << (shift << 3);
            }
         }

         this.flags = new byte[count];
         stream.readFully(this.flags);
         if(this.chunked) {
            this.data = new byte[stream.readInt()];
            stream.readFully(this.data);
         }

         ok = true;
      } catch (Exception e) {
         this.reset();
         ok = false;
      }

      return ok;
   }

   /**
    * Setting the shared currentBank to -1 makes the next id with a non-zero bank reload.
    */
   public final void reset() {
      this.sizes = null;
      this.flags = null;
      this.data = null;
      currentBank = -1;
      ResourceLoader.flush();
   }

   /**
    * Returns null when no such resource exists; ensureBank checks for that before reading.
    */
   private DataInputStream openResource(String path) {
      InputStream in;
      return (in = this.getClass().getResourceAsStream(path)) != null?new DataInputStream(in):null;
   }

   /**
    * One static StringBuffer is reused, but toString returns a new String, so earlier paths stay
    * intact. part -1 builds the bank's index file name; any other value inserts "part" and that
    * number.
    */
   private String buildPath(int bank, int part) {
      pathBuilder.setLength(0);
      pathBuilder.append('/');
      pathBuilder.append("RP");
      BaseCanvas.appendInt(pathBuilder, bank);
      if(part != -1) {
         pathBuilder.append("part");
         BaseCanvas.appendInt(pathBuilder, part);
      }

      pathBuilder.append('.');
      pathBuilder.append("rp");
      return pathBuilder.toString();
   }

   private boolean chunked;
   private boolean compressed;
   private int[] sizes;
   private byte[] data;
   private byte[] flags;
   private static StringBuffer pathBuilder = new StringBuffer(8);
   /**
    * Shared by all instances; -1 means no bank loaded.
    */
   private static int currentBank = -1;
}
