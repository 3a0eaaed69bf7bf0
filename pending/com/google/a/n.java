package com.google.a;

/**
 * Luminance source built from an array of packed RGB pixels.
 */
public final class n extends com.google.zxing.LuminanceSource {

    // width of the data
    private final int b;
    // height of the data
    private final int c;
    // left offset
    private final int d;
    // top offset
    private final int e;
    // luminance values
    private final byte[] a;

    /**
     * pixels must hold at least width*height entries in row order, or the loop throws
     * ArrayIndexOutOfBoundsException. The top byte of each int is ignored.
     */
    public n(int width, int height, int [] pixels) {
        super(width, height);

        this.b = width;
        this.c = height;
        // The offsets are fixed at zero, so this source always covers the whole converted array.
        this.d = 0;
        this.e = 0;

        int area = width * height;
        this.a = new byte[area];
        for (int i = 0; i < area; ++i) {
            // The result ranges from 0 to 255. White 0xFFFFFF gives (255+510+255)/4 = 255 and pure
            // red gives 63. Values above 127 read back as negative Java bytes.
            int r = ((pixels[i] >> 16) & 0xFF);
            int g = ((pixels[i] >> 8) & 0xFF);
            int b = (pixels[i] & 0xFF);
            // green is weighted twice
            a[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        int offset = (y + e) * b + d;
        System.arraycopy(a, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();

        // The whole image is requested: return the backing array without copying.
        if (width == b && height == c) {
            // This is the internal luminance array itself, so writing into it changes this source.
            return a;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = e * b + d;

        // If the width matches the full width of the underlying data, perform a single copy.
        if (width == b) {
            System.arraycopy(a, inputOffset, matrix, 0, area);
            return matrix;
        }

        // Otherwise copy one cropped row at a time.

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(a, inputOffset, matrix, outputOffset, width);
            inputOffset += b;
        }
        return matrix;
    }

}
