/*
 * Immutable width and height pair that can be parsed from two integers around a separator
 * character and printed as width, an x, then height.
 */
package com.velvovex.security.apps.antivirus;

public final class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ImageSize parse(String s) throws NumberFormatException {
        if(s == null) {
            throw new IllegalArgumentException("string must not be null");
        } else {
            // The first separator code is tried, and the second only when the first is absent; the
            // string is split at the first occurrence of whichever is used.
            int pos = s.indexOf(42);
            if(pos < 0) {
                pos = s.indexOf(120);
            }

            if(pos < 0) {
                throw invalidSize(s);
            } else {
                // Both halves go through Integer.parseInt, so a leading sign is accepted but
                // spaces are not; any parse failure is reported with the whole input in the
                // message.
                try {
                    return new ImageSize(Integer.parseInt(s.substring(0, pos)), Integer.parseInt(s.substring(pos + 1)));
                } catch (NumberFormatException e) {
                    throw invalidSize(s);
                }
            }
        }
    }

    private static NumberFormatException invalidSize(String s) {
        throw new NumberFormatException((new StringBuilder(16 + String.valueOf(s).length())).append("Invalid Size: \"").append(s).append("\"").toString());
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == null) {
            return false;
        } else if(this == other) {
            return true;
        } else if(other instanceof ImageSize) {
            ImageSize otherSize = (ImageSize)other;
            return this.width == otherSize.width && this.height == otherSize.height;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Rotates width by 16 bits before XOR with height, so swapped dimensions usually hash
        // apart: 2 by 3 gives 131072 ^ 3 = 131075, while 3 by 2 gives 196608 ^ 2 = 196610.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }

    @Override
    public final String toString() {
        int width = this.width;
        int height = this.height;
        return (new StringBuilder(23)).append(width).append("x").append(height).toString();
    }
}
