import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt. R.java gives the anim type the id 0x01, which Debian's aapt keeps for
 * attr, so public.xml builds anim at 0x0a; this swaps the two type ids (and their names in the
 * type string pool) in the resources.arsc of the given .ap_ file.
 * Usage: java tools/FixAnimType.java target/resources.ap_
 */
public class FixAnimType {
    static final int BUILT = 0x0a, WANTED = 0x01;

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                ZipEntry copy = new ZipEntry(e.getName());
                if (e.getName().equals("resources.arsc")) {
                    fix(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.write(apk, out.toByteArray());
    }

    static void fix(ByteBuffer b) {
        int pkg = b.getShort(2);                     // after the table header and its string pool
        while (b.getShort(pkg) != 0x0200) pkg += b.getInt(pkg + 4);
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        String built = swapNames(b, typeStrings);
        if (built == null) return;                   // no anim type: nothing to move
        int end = pkg + b.getInt(pkg + 4);
        for (int c = pkg + b.getShort(pkg + 2); c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c);
            if (type == 0x0201 || type == 0x0202) {  // type and type spec chunks
                int id = b.get(c + 8) & 0xff;
                if (id == BUILT) b.put(c + 8, (byte) WANTED);
                else if (id == WANTED) b.put(c + 8, (byte) BUILT);
            }
        }
    }

    /** Swaps the names at BUILT and WANTED in the type string pool; they must be "anim" and "attr". */
    static String swapNames(ByteBuffer b, int pool) {
        int count = b.getInt(pool + 8);
        if (count < BUILT) return null;
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int strings = pool + b.getInt(pool + 20);
        int offA = strings + b.getInt(pool + b.getShort(pool + 2) + 4 * (WANTED - 1));
        int offB = strings + b.getInt(pool + b.getShort(pool + 2) + 4 * (BUILT - 1));
        int len = utf8 ? 2 + 4 : 2 + 8;
        byte[] a = new byte[len], c = new byte[len];
        b.get(offA, a);
        b.get(offB, c);
        String nameA = name(a, utf8), nameB = name(c, utf8);
        if (!nameA.equals("attr") || !nameB.equals("anim"))
            throw new IllegalStateException("type " + WANTED + " is " + nameA + ", type " + BUILT + " is " + nameB);
        b.put(offA, c);
        b.put(offB, a);
        return nameB;
    }

    static String name(byte[] s, boolean utf8) {
        if (utf8) return (s[1] == 4) ? new String(s, 2, 4) : "?";
        if (s[0] != 4) return "?";
        return new String(s, 2, 8, java.nio.charset.StandardCharsets.UTF_16LE);
    }
}
