/*
 * Makes a tagged copy of a JPEG by walking its marker segments from just after SOI. Each segment
 * is copied except an earlier tag comment, and a fresh COM segment goes in before the first
 * non-APPn segment; everything from SOS or EOI on is copied as one block. Decoding walks the same
 * way and returns the text of the first COM segment whose payload starts with the signature.
 * nextSegment is the one parser both paths use, and its null result on a malformed segment stops
 * either walk.
 */
package com.soldaren.wallpaper.utils.metadata;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * JPEG：标记写成一个注释段(COM, FF FE)，放在SOI后的APPn段（JFIF/Exif）之后；
 * 读取时从SOI起逐段查找，到SOS（图像数据）为止
 */
class JpegMetadata implements IMetadata {
	private static final int EOI = 0xD9;
	private static final int SOS = 0xDA;
	private static final int COM = 0xFE;

	@Override
	public EncodeResponse encode(String filePath, String text) {
		if (text == null) {
			return EncodeResponse.fail("文本为空");
		}
		byte[] data = readFile(filePath);
		if (!isJpeg(data)) {
			return EncodeResponse.fail("不是JPEG文件: " + filePath);
		}
		byte[] textBytes = text.getBytes(DMetadata.UTF_8);
		// 段长度占2字节且包含自身
		int segmentLength = 2 + DMetadata.SIGNATURE.length + textBytes.length;
		if (segmentLength > 0xFFFF) {
			return EncodeResponse.fail("文本太长");
		}
		// Capacity covers the original bytes plus the new segment and its two marker bytes;
		// dropping old tags only shrinks the result.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + segmentLength + 2);
		// SOI goes first; isJpeg has already checked it is FF D8.
		out.write(data, 0, 2);
		boolean inserted = false;
		int pos = 2;
		while (true) {
			int[] segment = nextSegment(data, pos);
			if (segment == null) {
				return EncodeResponse.fail("JPEG文件已损坏: " + filePath);
			}
			int marker = segment[0];
			boolean isApp = marker >= 0xE0 && marker <= 0xEF;
			// Inserting before the first non-APPn segment keeps JFIF/Exif segments right after
			// SOI, and inserted makes the insert happen once.
			if (!inserted && !isApp) {
				out.write(0xFF);
				out.write(COM);
				out.write(segmentLength >> 8);
				out.write(segmentLength & 0xFF);
				out.write(DMetadata.SIGNATURE, 0, DMetadata.SIGNATURE.length);
				out.write(textBytes, 0, textBytes.length);
				inserted = true;
			}
			// After SOS the scan data has no length to walk, so the rest of the file is copied
			// unchanged; the tag is already written because SOS and EOI are not APPn.
			if (marker == SOS || marker == EOI) {
				out.write(data, segment[1], data.length - segment[1]);
				break;
			}
			// 已有的标记段去掉，只保留新写入的
			if (!isMarkerSegment(data, segment)) {
				out.write(data, segment[1], segment[2] - segment[1]);
			}
			pos = segment[2];
		}
		// Parse failures above return before any output file is opened.
		String outPath = DMetadata.buildOutPath(filePath);
		try (OutputStream os = new FileOutputStream(outPath)) {
			out.writeTo(os);
		} catch (IOException e) {
			return EncodeResponse.fail("写入文件失败: " + e.getMessage());
		}
		return EncodeResponse.success(outPath);
	}

	@Override
	public DecodeResponse decode(String filePath) {
		byte[] data = readFile(filePath);
		if (isJpeg(data)) {
			int pos = 2;
			int[] segment;
			while ((segment = nextSegment(data, pos)) != null && segment[0] != SOS && segment[0] != EOI) {
				if (isMarkerSegment(data, segment)) {
					// Skips FF, the marker, two length bytes and the signature; the rest of the
					// segment is the text.
					int textStart = segment[1] + 4 + DMetadata.SIGNATURE.length;
					return new DecodeResponse(true, new String(data, textStart, segment[2] - textStart, DMetadata.UTF_8));
				}
				pos = segment[2];
			}
		}
		return new DecodeResponse(false, null);
	}

	private static boolean isJpeg(byte[] data) {
		// Null from an unreadable file and files of four bytes or fewer are rejected here.
		return data != null && data.length > 4 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
	}

	/**
	 * pos处的段：{marker, 段起点(FF), 段终点(不含)}；不是段或长度越界时返回null
	 */
	private static int[] nextSegment(byte[] data, int pos) {
		// Null when pos is past the data or not on FF, which ends both callers' walks.
		if (pos + 1 >= data.length || (data[pos] & 0xFF) != 0xFF) {
			return null;
		}
		// 跳过填充的FF
		while (pos + 2 < data.length && (data[pos + 1] & 0xFF) == 0xFF) {
			pos++;
		}
		int marker = data[pos + 1] & 0xFF;
		// TEM、RSTn、SOS、EOI后面没有长度（SOS的长度不用读，之后整体拷贝）
		if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7) || marker == SOS || marker == EOI) {
			// These markers are two bytes long, so the segment ends at pos + 2.
			return new int[]{marker, pos, pos + 2};
		}
		if (pos + 3 >= data.length) {
			return null;
		}
		// Big-endian length that counts its own two bytes; for example, FF FE 00 0A spans pos to
		// pos + 12.
		int length = ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
		int end = pos + 2 + length;
		// A length below 2 cannot cover itself, and an end past the data means the file is
		// truncated.
		if (length < 2 || end > data.length) {
			return null;
		}
		return new int[]{marker, pos, end};
	}

	private static boolean isMarkerSegment(byte[] data, int[] segment) {
		int payload = segment[1] + 4;
		return segment[0] == COM && DMetadata.hasSignature(data, payload, segment[2] - payload);
	}

	private static byte[] readFile(String filePath) {
		if (filePath == null) {
			return null;
		}
		try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			return data;
		} catch (IOException e) {
			// Any I/O error yields null, which isJpeg then rejects.
			return null;
		}
	}
}
