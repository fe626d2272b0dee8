package com.elnovio.globalwire.lpinstaller.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Detects a byte order mark when constructed without consuming it. removeBOM() skips the mark
 * explicitly.
 */
public class BOMAwareInputStream extends InputStream {
    private final PushbackInputStream pbin;
    private final BOM _bom;
    private boolean skipBOM;

    private static final int MAX_BOM_BYTES = 4;

    /**
     * Constructs a new BOMAwareInputStream with the given <code>InputStream</code> that
     * does not skip the <code>BOM</code>, if any. The bytes read to detect the
     * <code>BOM</code> are pushed back onto the stream.
     *
     * @param is The input stream to use as the source of the BOM
     * @see #removeBOM
     * @throws NullPointerException if given input stream is null
     * @throws IOException if reading from the given input stream fails.
     */
    public BOMAwareInputStream(final InputStream is) throws IOException {
        if(is == null){
            throw new NullPointerException("Inputstream cannot be null");
        }
        this.pbin = new PushbackInputStream(is, MAX_BOM_BYTES);

        byte[] bom = new byte[MAX_BOM_BYTES];
        // Detection sees only the bytes this single read returned. An empty stream returns -1,
        // which ends up as NONE.
        int numBytes = this.pbin.read(bom);
        // The cases fall through on purpose, so the longest marks are tried first: UTF-32, then
        // UTF-8, then UTF-16.
        switch (numBytes) {
            case 4:
                if (BOM.UTF_32_LE.equals(bom)) {
                    this._bom = BOM.UTF_32_LE;
                    break;
                } else if(BOM.UTF_32_BE.equals(bom)) {
                    this._bom = BOM.UTF_32_BE;
                    break;
                }

            case 3:
                if(BOM.UTF_8.equals(bom)) {
                    this._bom = BOM.UTF_8;
                    break;
                }

            case 2:
                if (BOM.UTF_16_LE.equals(bom)) {
                    this._bom = BOM.UTF_16_LE;
                } else if (BOM.UTF_16_BE.equals(bom)) {
                    this._bom = BOM.UTF_16_BE;
                } else {
                    this._bom = BOM.NONE;
                }
                break;
            default:
                this._bom = BOM.NONE;

        }
        if(numBytes > 0) {
            // Pushes back exactly the bytes read, so the stream starts unchanged. The four-byte
            // pushback buffer holds the whole read.
            this.pbin.unread(bom, 0, numBytes);
        }
    }

    /**
     * Only the single-byte read is overridden. Bulk reads go through InputStream's default loop
     * over this method.
     */
    @Override
    public int read() throws IOException {
        return this.pbin.read();
    }

    public BOM getBOM() {
        return this._bom;
    }

    @Override
    public void close() throws IOException {
        this.pbin.close();
    }

    /**
     * Skips the detected mark once, and later calls do nothing. It skips from the current
     * position, so it must run before any read.
     */
    public final synchronized BOMAwareInputStream removeBOM() throws IOException {
        if(this.skipBOM == false) {
            this.pbin.skip(this._bom.getNumBytes());
            this.skipBOM = true;
        }
        return this;
    }
}
