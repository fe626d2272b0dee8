package com.elnovio.globalwire.lpinstaller.utils.io;

/**
 * Byte order marks. NONE has zero bytes, so equals() matches any non-empty array against it.
 */
public enum BOM {
    NONE(),
    UTF_8(0xef, 0xbb, 0xbf),
    /**
     * Little-Endian Byte Order of UTF-16.
     */
    UTF_16_LE(0xff, 0xfe),
    /**
     * Big-Endian Byte Order of UTF-16.
     */
    UTF_16_BE(0xfe, 0xff),
    /**
     * The UTF-32 LE mark begins with the UTF-16 LE bytes, so callers must test UTF-32 LE before
     * UTF-16 LE.
     */
    UTF_32_LE(0xff, 0xfe, 0, 0),
    UTF_32_BE(0, 0, 0xfe, 0xff);

    byte[] _bytes;

    BOM(int... a) {
        _bytes = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            _bytes[i] = (byte) a[i];
        }
    }


    /**
     * Returns the constant's own array, not a copy.
     */
    public byte[] getBytes() {
        return _bytes;
    }

    public int getNumBytes() {
        return _bytes.length;
    }

    /**
     * Returns true if the initial bytes of byte array <code>other</code>
     * have the same value as this <code>BOM</code>.
     * The length of <code>other</code> is assumed to be at least the
     * value returned by <code>getNumBytes()</code>, otherwise <code>false</code>
     * is returned.
     *
     * @param other The byte array to compare this <code>BOM</code> to
     */
    public boolean equals(byte[] other) {
        // Null or empty input never matches, not even for NONE.
        if (other == null || other.length <= 0) return false;
        if (other.length < _bytes.length) {
            return false;
        }
        for (int i = 0; i < _bytes.length; i++) {
            if (_bytes[i] != other[i]) {
                return false;
            }
        }
        return true;
    }

};
