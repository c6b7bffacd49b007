package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

// Loads the game's resources by id (bank << 10 | entry) from the resource packs.
public final class ResourceLoader {

    private static final ResourcePack pack = new ResourcePack();

    public static Image loadImage(int id) {
        return pack.loadImage(id, null);
    }

    public static byte[] readData(int id) {
        return pack.readBytes(id);
    }

    public static byte getType(int id) {
        return pack.getFlag(id);
    }

    public static int open(int id) {
        return pack.prepareSize(id);
    }

    // The string table: texts parsed as GameSession.parseTexts reads them.
    public static TextTable loadTexts(int id) {
        // Sized by LayoutConstants.textCount; ids past that size read as null through TextTable.
        String[] texts = new String[LayoutConstants.textCount];
        GameSession.parseTexts(id, texts);
        return new TextTable(texts);
    }

    // A bank of frames (a font's glyphs or a sprite set): u8 count, u8 height,
    // count widths, then the PNG strip holding the frames from left to right.
    public static Effect[] loadEffectBank(int id) {
        byte[] data = pack.readBytes(id);
        // & 0xFF reads the byte as unsigned, so counts, heights and widths range from 0 to 255.
        int count = data[0] & 0xFF;
        // The PNG follows the two header bytes and the count widths, so with count 3 it starts at
        // offset 5.
        Image strip = Image.createImage(data, count + 2, data.length - count - 2);
        Effect[] bank = new Effect[count];
        int x = 0;
        for (int i = 0; i < count; i++) {
            bank[i] = new Effect();
            bank[i].sourcePixels = strip;
            // Frames sit side by side: widths 4 and 6 put the second frame at x 4.
            bank[i].srcX = x;
            bank[i].width = data[i + 2] & 0xFF;
            bank[i].height = data[1] & 0xFF;
            x += bank[i].width;
        }
        return bank;
    }

    public static void releaseAll() {
        pack.reset();
    }

    public static void flush() {
        System.gc();
    }

    /**
     * XORs key into buf from off. A null key leaves buf unchanged, and applying the same key twice
     * restores it.
     */
    public static void fillBuffer(byte[] buf, int off, byte[] key) {
        for (int i = 0; key != null && i < key.length; i++) {
            buf[off + i] ^= key[i];
        }
    }

    public static Image decodeImage(byte[] buf, int off, int len) {
        return Image.createImage(buf, off, len);
    }

    public static DataInputStream streamFrom(byte[] buf, int off, int len) {
        return new DataInputStream(new ByteArrayInputStream(buf, off, len));
    }
}
