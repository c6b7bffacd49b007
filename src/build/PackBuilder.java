/*
 * Turns the text lines of packs.txt into game resource files. Each non-blank line either writes
 * one loose file or adds an entry to a bank, keyed by the split numeric id. build dispatches on
 * the kind to the generators: solid-colour PNGs, checked ASCII text, little-endian token data,
 * silent MIDI, and frame strips or a 5x7 font in the effect-bank layout. Only after every line is
 * read does main write each bank as one RP file. The static src path is set by main and must be
 * set before build or any reader runs, because they resolve their files against it.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Builds the game's resource packs from the readable sources in src/packs.
 *
 * Usage: java PackBuilder.java <packs dir> <output dir>
 *
 * Reads <packs dir>/packs.txt and writes /RP<bank>.rp files (resource id = bank << 10 | index)
 * plus loose files into <output dir>. See packs.txt for the line kinds.
 */
public class PackBuilder {

    /**
     * Root for every source file named in packs.txt, in token files or by the font reader.
     */
    static Path src;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            throw new IllegalArgumentException("usage: java PackBuilder.java <packs dir> <output dir>");
        }
        src = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);

        // bank -> (index -> entry bytes)
        Map<Integer, TreeMap<Integer, byte[]>> banks = new TreeMap<>();
        // Counted from 1 and bumped for every line, blank and comment lines included, so error
        // messages match the packs.txt line.
        int lineNo = 0;
        for (String line : Files.readAllLines(src.resolve("packs.txt"), StandardCharsets.US_ASCII)) {
            lineNo++;
            // A line that is blank after stripping its comment splits into one empty token, which
            // the next check skips.
            String[] t = stripComment(line).split("\\s+");
            if (t[0].isEmpty()) {
                continue;
            }
            try {
                // Here t[1] is the output file name and t[2] the kind, and the entry does not go
                // into any bank.
                if (t[0].equals("file")) {
                    Files.write(out.resolve(t[1]), build(t, 2));
                    continue;
                }
                int id = Integer.parseInt(t[0]);
                // For example id 2051 gives bank 2 and index 3, since 2051 = 2 * 1024 + 3.
                int bank = id >> 10, index = id & 1023;
                if (bank == 0) {
                    throw new IllegalArgumentException("bank 0 is never loaded");
                }
                byte[] data = build(t, 1);
                // put returns the previous value, so a non-null result means an earlier line used
                // the same bank and index.
                if (banks.computeIfAbsent(bank, k -> new TreeMap<>()).put(index, data) != null) {
                    throw new IllegalArgumentException("duplicate id " + id);
                }
            } catch (Exception e) {
                // Any failure is rethrown with the line number and text, keeping the cause, and
                // this ends the build: a bad number, a missing argument (an index out of bounds)
                // or an I/O error.
                throw new IllegalArgumentException("packs.txt line " + lineNo + ": " + line.trim() + ": " + e, e);
            }
        }

        // The TreeMaps keep the banks in ascending order, and the indices inside each bank too.
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> b : banks.entrySet()) {
            TreeMap<Integer, byte[]> entries = b.getValue();
            // The count covers every index up to the highest one used, so indices 0 and 5 give
            // count 6 and four empty entries.
            int count = entries.lastKey() + 1;
            // The layout is a flag byte, a u16 count, count u32 sizes, count flag bytes, a u32
            // total, then the entry data in index order. DataOutputStream writes all of these
            // big-endian.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            o.writeByte(1); // bit0 = 1: sizes are stored in 4 bytes
            o.writeShort(count);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                byte[] d = entries.getOrDefault(i, new byte[0]); // unused indices stay as empty entries
                o.writeInt(d.length);
                data.write(d);
            }
            o.write(new byte[count]); // the entries' flags: 0, so SoundPlayer plays the sounds as MIDI
            // The total equals the sum of the sizes written above.
            o.writeInt(data.size());
            data.writeTo(o);
            Files.write(out.resolve("RP" + b.getKey() + ".rp"), bytes.toByteArray());
        }
        System.out.println("PackBuilder: wrote " + banks.size() + " packs to " + out);
    }

    static String stripComment(String line) {
        int hash = line.indexOf('#');
        return (hash < 0 ? line : line.substring(0, hash)).trim();
    }

    /** Builds one entry; t[k] is the kind, its arguments follow. */
    static byte[] build(String[] t, int k) throws IOException {
        // A missing argument raises an index-out-of-bounds exception, which main reports with the
        // line, and extra tokens are ignored.
        String kind = t[k];
        switch (kind) {
            case "image": // W H RRGGBB
                return png(solid(num(t[k + 1]), num(t[k + 2]), rgb(t[k + 3])));
            case "text": // file
                return asciiText(t[k + 1]);
            case "data": // token file
                return data(t[k + 1]);
            case "sound": // ms
                return silentMidi(num(t[k + 1]));
            case "frames": { // N W H RRGGBB
                // All frames share width w, so 4 frames of 16x16 give one 64x16 strip and the
                // widths 16,16,16,16.
                int n = num(t[k + 1]), w = num(t[k + 2]), h = num(t[k + 3]);
                int[] widths = new int[n];
                Arrays.fill(widths, w);
                return effectBank(widths, h, solid(n * w, h, rgb(t[k + 4])));
            }
            case "font": // scale RRGGBB
                return font(num(t[k + 1]), rgb(t[k + 2]));
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    static int num(String s) {
        return Integer.parseInt(s);
    }

    static int rgb(String s) {
        if (s.length() != 6) {
            throw new IllegalArgumentException("colour must be RRGGBB: " + s);
        }
        // Six hex digits give 0xRRGGBB; "FF8000", for example, gives 0xFF8000.
        return Integer.parseInt(s, 16);
    }

    static BufferedImage solid(int w, int h, int rgb) {
        // TYPE_INT_RGB has no alpha, so the image is fully opaque.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer for the format is found.
        if (!ImageIO.write(img, "png", b)) {
            throw new IOException("no PNG writer");
        }
        return b.toByteArray();
    }

    /** Effect bank: u8 frameCount, u8 frameHeight, frameCount x u8 width, then the PNG strip. */
    static byte[] effectBank(int[] widths, int height, BufferedImage strip) throws IOException {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so without this check a
        // value above 255 would silently wrap.
        if (widths.length > 255 || height > 255 || Arrays.stream(widths).max().orElse(0) > 255) {
            throw new IllegalArgumentException("effect bank values must fit in a byte");
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(widths.length);
        b.write(height);
        for (int w : widths) {
            b.write(w);
        }
        b.write(png(strip));
        return b.toByteArray();
    }

    /** Glyph bank for chars 32..126 from font5x7.txt; each frame is (5+1)*scale x (7+2)*scale. */
    static byte[] font(int scale, int rgb) throws IOException {
        boolean[][][] glyphs = readFont();
        // Scale 2 gives 12x18 cells and a strip 12 * 95 = 1140 pixels wide.
        int fw = 6 * scale, fh = 9 * scale;
        BufferedImage img = new BufferedImage(fw * 95, fh, BufferedImage.TYPE_INT_ARGB); // starts transparent
        int[] widths = new int[95];
        Arrays.fill(widths, fw);
        for (int c = 0; c < 95; c++) {
            // Each of the 95 codes from 32 to 126 needs a glyph in font5x7.txt.
            if (glyphs[c] == null) {
                throw new IllegalArgumentException("font5x7.txt: no glyph for char " + (c + 32));
            }
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 5; x++) {
                    if (glyphs[c][y][x]) {
                        // one blank row above the glyph, one below, one blank column to the right
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                // With 'A' (c = 33) at scale 2, glyph pixel x=2, y=0 fills x
                                // 400..401 and y 2..3. The 0xFF000000 gives full alpha.
                                img.setRGB(c * fw + x * scale + dx, (y + 1) * scale + dy, 0xFF000000 | rgb);
                            }
                        }
                    }
                }
            }
        }
        return effectBank(widths, fh, img);
    }

    /** font5x7.txt: "char <code> ..." header lines, each followed by 7 rows of 5 '#'/'.' pixels. */
    static boolean[][][] readFont() throws IOException {
        List<String> lines = Files.readAllLines(src.resolve("font5x7.txt"), StandardCharsets.US_ASCII);
        boolean[][][] glyphs = new boolean[95][][];
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).startsWith("char ")) {
                continue;
            }
            // A code outside 32..126 throws an index-out-of-bounds exception, and a repeated code
            // replaces the earlier glyph.
            int c = num(lines.get(i).split("\\s+")[1]) - 32;
            boolean[][] g = new boolean[7][5];
            for (int y = 0; y < 7; y++) {
                // A header with fewer than seven lines after it throws an index-out-of-bounds
                // exception.
                String row = lines.get(i + 1 + y);
                if (!row.matches("[#.]{5}")) {
                    // i + 2 + y is the 1-based number of this row's line.
                    throw new IllegalArgumentException("font5x7.txt line " + (i + 2 + y) + ": bad row " + row);
                }
                for (int x = 0; x < 5; x++) {
                    g[y][x] = row.charAt(x) == '#';
                }
            }
            glyphs[c] = g;
            // Together with the loop's i++, this steps past the header and its seven rows.
            i += 7;
        }
        return glyphs;
    }

    static byte[] asciiText(String file) throws IOException {
        byte[] b = Files.readAllBytes(src.resolve(file));
        for (byte x : b) {
            // Bytes are signed, so any byte from 0x80 up is negative, and those bytes and CR are
            // rejected. An accepted file is stored byte for byte.
            if (x < 0 || x == '\r') {
                throw new IllegalArgumentException(file + ": only ASCII with \\n line ends");
            }
        }
        return b;
    }

    /** Token file: pairs "i32 N", "i16 N", "i8 N" (little-endian), '#' starts a comment. */
    static byte[] data(String file) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String line : Files.readAllLines(src.resolve(file), StandardCharsets.US_ASCII)) {
            String[] t = stripComment(line).split("\\s+");
            if (t[0].isEmpty()) {
                continue;
            }
            // Tokens pair up along a line, and a value must sit on the same line as its token:
            // "i16 5 i8 -1" writes 05 00 FF.
            for (int i = 0; i < t.length; i += 2) {
                if (i + 1 >= t.length) {
                    throw new IllegalArgumentException(file + ": value missing after " + t[i]);
                }
                int v = num(t[i + 1]);
                int size = t[i].equals("i32") ? 4 : t[i].equals("i16") ? 2 : t[i].equals("i8") ? 1 : 0;
                if (size == 0) {
                    throw new IllegalArgumentException(file + ": unknown token " + t[i]);
                }
                // Only the low bytes are kept, so i8 300 (0x12C) writes 0x2C.
                le(b, v, size);
            }
        }
        return b.toByteArray();
    }

    /** Silent standard MIDI file (format 0, 96 ticks a beat at 120 bpm): one track that only waits ms. */
    static byte[] silentMidi(int ms) {
        // A beat is 500 ms at 120 bpm, so 1000 ms gives 192 ticks, and integer division makes 3 ms
        // give 0.
        int ticks = ms * 96 / 500;
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // Each nonzero 7-bit group above the lowest is written with its high bit set, then the
        // lowest group without it. 192 ticks give 0x81 then 0x40.
        for (int shift = 21; shift > 0; shift -= 7) {   // delta time, variable length
            if (ticks >> shift != 0) {
                track.write(0x80 | (ticks >> shift) & 0x7F);
            }
        }
        track.write(ticks & 0x7F);
        // The end-of-track meta event follows the delta straight away, so the track holds no
        // notes.
        track.writeBytes(new byte[] {(byte) 0xFF, 0x2F, 0});   // end of track
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("MThd".getBytes(StandardCharsets.US_ASCII));
        // The header chunk's body is 6 bytes long.
        be(b, 6, 4);
        be(b, 0, 2);       // format 0
        be(b, 1, 2);       // one track
        be(b, 96, 2);      // ticks a beat
        b.writeBytes("MTrk".getBytes(StandardCharsets.US_ASCII));
        // The chunk length counts the track bytes only, written big-endian like every MIDI length.
        be(b, track.size(), 4);
        b.writeBytes(track.toByteArray());
        return b.toByteArray();
    }

    static void be(ByteArrayOutputStream b, int v, int size) {
        for (int s = size - 1; s >= 0; s--) {
            // Most significant byte first, using write(int)'s low 8 bits: be(b, 96, 2) writes 00
            // 60.
            b.write(v >> (8 * s));
        }
    }

    static void le(ByteArrayOutputStream b, int v, int size) {
        for (int s = 0; s < size; s++) {
            // Least significant byte first: le(b, 0x1234, 2) writes 34 12.
            b.write(v >> (8 * s));
        }
    }
}
