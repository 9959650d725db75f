// Stand-in for the server module com.e1c.chassis.gears.
package com.e1c.chassis.gears.bytesize;

import java.util.Locale;

public final class ByteSize {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private final long bytes;

    private ByteSize(long bytes) {
        this.bytes = bytes;
    }

    public static ByteSize fromString(String text) {
        String value = text.trim().toUpperCase(Locale.ROOT);
        for (int i = UNITS.length - 1; i >= 0; i--) {
            if (value.endsWith(UNITS[i])) {
                String number = value.substring(0, value.length() - UNITS[i].length()).trim();
                return new ByteSize(Long.parseLong(number) << (10 * i));
            }
        }
        return new ByteSize(Long.parseLong(value));
    }

    @Override
    public String toString() {
        int unit = 0;
        while (unit < UNITS.length - 1 && bytes != 0 && bytes % (1L << (10 * (unit + 1))) == 0) {
            unit++;
        }
        return (bytes >> (10 * unit)) + UNITS[unit];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteSize && ((ByteSize) o).bytes == bytes;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(bytes);
    }
}
