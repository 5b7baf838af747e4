/*
 * Part of the BluFi client stand-in (outside code that no registry serves): the plain frame
 * encoding that the client and the pen-box stand-in share. A message is a list of text fields
 * joined by '\n' in UTF-8; it travels in frames of at most the package length limit, each frame
 * being [sequence][flags][chunk], with flag FLAG_MORE set on every frame but the last.
 */
package blufi.espressif;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlufiFrame {
    public static final int FLAG_MORE = 1;
    private static final int HEADER = 2;

    /** Splits the message into frames of at most limit bytes, numbered from sequence on. */
    public static List<byte[]> encode(int sequence, int limit, String... fields) {
        byte[] data = String.join("\n", fields).getBytes(StandardCharsets.UTF_8);
        int chunk = Math.max(1, limit - HEADER);
        List<byte[]> frames = new ArrayList<>();
        int offset = 0;
        do {
            int length = Math.min(chunk, data.length - offset);
            byte[] frame = new byte[HEADER + length];
            frame[0] = (byte) (sequence + frames.size());
            frame[1] = (byte) (offset + length < data.length ? FLAG_MORE : 0);
            System.arraycopy(data, offset, frame, HEADER, length);
            frames.add(frame);
            offset += length;
        } while (offset < data.length);
        return frames;
    }

    /** Joins frames back into a message. */
    public static class Reader {
        private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

        /** Returns the message's fields once its last frame is read, else null. */
        public List<String> read(byte[] frame) {
            mBuffer.write(frame, HEADER, frame.length - HEADER);
            if ((frame[1] & FLAG_MORE) != 0) return null;
            String text = new String(mBuffer.toByteArray(), StandardCharsets.UTF_8);
            mBuffer.reset();
            return Arrays.asList(text.split("\n", -1));
        }
    }
}
