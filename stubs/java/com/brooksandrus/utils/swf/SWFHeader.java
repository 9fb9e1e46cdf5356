/*
 * Stand-in for the SWF header reader library (not served by any registry): reads a SWF file's
 * header for real, uncompressed (FWS) or zlib-compressed (CWS), and gives the stage size in pixels
 * from the frame rectangle (twips / 20). An unreadable file leaves the size 0.
 */
package com.brooksandrus.utils.swf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class SWFHeader {
	private int width;
	private int height;
	private int bitBuffer;
	private int bitsLeft;

	public SWFHeader(File file) {
		try (InputStream in = new FileInputStream(file)) {
			byte[] head = new byte[8];
			new DataInputStream(in).readFully(head);
			String signature = new String(head, 0, 3, "US-ASCII");
			if (!signature.equals("FWS") && !signature.equals("CWS")) throw new IOException("not a SWF file: " + file);
			DataInputStream body = new DataInputStream(signature.equals("CWS") ? new InflaterInputStream(in) : in);
			// The frame rectangle: 5 bits of field size, then xmin, xmax, ymin, ymax, signed.
			int nbits = readBits(body, 5);
			int[] rect = new int[4];
			for (int i = 0; i < 4; i++) {
				rect[i] = nbits == 0 ? 0 : (readBits(body, nbits) << (32 - nbits)) >> (32 - nbits);
			}
			width = (rect[1] - rect[0]) / 20;
			height = (rect[3] - rect[2]) / 20;
		} catch (IOException e) {
			// unreadable: the size stays 0
		}
	}

	private int readBits(DataInputStream in, int count) throws IOException {
		int value = 0;
		for (int i = 0; i < count; i++) {
			if (bitsLeft == 0) {
				bitBuffer = in.readUnsignedByte();
				bitsLeft = 8;
			}
			bitsLeft--;
			value = (value << 1) | ((bitBuffer >> bitsLeft) & 1);
		}
		return value;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
