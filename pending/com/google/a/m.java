package com.google.a;

/**
 * Luminance source over a byte array of image data, cropped to a rectangle and
 * optionally mirrored horizontally.
 */
public final class m extends com.google.zxing.LuminanceSource {

	// image data
	private final byte[] a;
	// width of the data array
	private final int b;
	// height of the data array
	private final int c;
	// left offset of the crop rectangle
	private final int d;
	// top offset of the crop rectangle
	private final int e;

	/**
	 * Creates a source for a crop rectangle inside the image data
	 *
	 * @param data the image data that this crop will be calculated from
	 * @param dataWidth the width of the data array
	 * @param dataHeight the height of the data array
	 * @param left the left offset where the crop rectangle will start
	 * @param top the top offset where the crop rectangle will start
	 * @param width the width of the crop rectangle
	 * @param height the height of the crop rectangle
	 * @param mirrored whether each row of the crop should be mirrored horizontally
	 */
	public m(byte[] data,
	         int dataWidth,
	         int dataHeight,
	         int left,
	         int top,
	         int width,
	         int height,
	         boolean mirrored) {
		// A Java constructor must call super first, so the crop size is passed on before the
		// bounds check runs.
		super(width, height);

		// Only the right and bottom edges are checked. Example: with dataWidth 640 and left 100, a
		// width of 540 passes and 541 throws.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}

		// The array is stored by reference, not copied, so the mirroring below rewrites the
		// caller's bytes.
		this.a = data;
		this.b = dataWidth;
		this.c = dataHeight;
		this.d = left;
		this.e = top;

		// This runs after the fields are assigned because the mirroring loop reads the stored
		// offsets and data width.
		if (mirrored) {
			a(width, height);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A passed row longer than the width is reused, and only its first width bytes are
		// overwritten.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Example: data width 640, top 10, left 20 and row 0 give offset 10*640+20 = 6420.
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
			// The caller receives the internal array, so writing into it changes this source.
			return a;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = e * b + d;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == b) {
			// When the crop spans the full data width, its rows lie back to back, so one copy of
			// area bytes covers them all.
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

	// Mirrors each row of the crop rectangle in place.
	private void a(int width, int height) {
		byte[] data = this.a;
		for (int y = 0, rowStart = e * b + d; y < height; y++, rowStart += b) {
			// For an odd width the centre byte stays put. Width 5 swaps positions 0 and 4, then 1
			// and 3, and leaves 2 alone.
			int middle = rowStart + width / 2;
			for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
				byte temp = data[x1];
				data[x1] = data[x2];
				data[x2] = temp;
			}
		}
	}

}
