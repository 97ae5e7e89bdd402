/*
 * Wraps another request body and gzip-compresses its bytes as they are written. The content type
 * comes from the wrapped body, while the length is reported as unknown. The constructor's
 * interceptor argument is not stored.
 */
package app.network;

import fi.dormelor.luovu.network.UploadService;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(final UploadService.GzipInterceptor unused, final RequestBody delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    // compressed size is not known in advance
    @Override
    public long contentLength() {
        return -1L;
    }

    @Override
    public void writeTo(final BufferedSink bufferedSink) throws IOException {
        // The gzip stream wraps the outgoing sink. Closing the buffer finishes the stream and
        // writes the gzip trailer; without it the receiver gets truncated data.
        final BufferedSink buffer = Okio.buffer(new GzipSink(bufferedSink));
        this.delegate.writeTo(buffer);
        buffer.close();
    }
}
