package ext.codec.stream.binary;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64-decodes what is written and writes the bytes to the wrapped stream on close. Flags are
 * those of {@link Base64}.
 */
public class DecodingOutputStream extends FilterOutputStream {
    private final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    private final int flags;

    public DecodingOutputStream(OutputStream out, int flags) {
        super(out);
        this.flags = flags;
    }

    @Override
    public void write(int b) {
        // Nothing reaches the wrapped stream before close; the whole input is buffered in memory.
        encoded.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        encoded.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        try {
            // finally closes the wrapped stream even when the input is not valid Base64 and decode
            // throws.
            out.write(Base64.decode(encoded.toByteArray(), flags));
        } finally {
            super.close();
        }
    }
}
