/*
 * Tags an MP4 by rewriting it box by box. readBoxes indexes the top-level boxes, and encode copies
 * each one except an earlier tag through FileChannel transfers, then appends a free box holding
 * the signature and text. Decoding scans the same index for the first free box whose payload
 * starts with the signature. Each index entry is a long array of offset, total size, type,
 * declared size and header length, and every later step reads those five slots.
 */
package com.soldaren.wallpaper.utils.metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * MP4：标记写成文件末尾的一个顶层free盒子（播放器会跳过free）；
 * 读取时逐个遍历顶层盒子查找
 */
class Mp4Metadata implements IMetadata {
	/**
	 * Four-character codes packed big-endian, matching what readInt returns for a box type.
	 */
	private static final int FTYP = fourCC("ftyp");
	private static final int FREE = fourCC("free");
	/**
	 * 读取标记文本的上限
	 */
	private static final long MAX_TEXT_SIZE = 1024 * 1024;

	@Override
	public EncodeResponse encode(String filePath, String text) {
		if (text == null) {
			return EncodeResponse.fail("文本为空");
		}
		byte[] textBytes = text.getBytes(DMetadata.UTF_8);
		String outPath = DMetadata.buildOutPath(filePath);
		try (RandomAccessFile in = new RandomAccessFile(filePath, "r")) {
			List<long[]> boxes = readBoxes(in);
			if (boxes == null) {
				return EncodeResponse.fail("不是MP4文件: " + filePath);
			}
			try (FileOutputStream out = new FileOutputStream(outPath)) {
				FileChannel inChannel = in.getChannel();
				FileChannel outChannel = out.getChannel();
				for (long[] box : boxes) {
					// 已有的标记盒子去掉，只保留新写入的
					if (isMarkerBox(in, box)) {
						continue;
					}
					if (box[3] == 0) {
						// 大小为0表示到文件尾，后面还要追加盒子，所以写上实际大小
						if (box[1] > 0xFFFFFFFFL) {
							throw new IOException("box too large");
						}
						// The header is rewritten in 8-byte form, and the body is copied from
						// after the original 8-byte header; for example, an mdat at offset 24 in a
						// 1000-byte file gets size 976.
						outChannel.write(header(box[1], (int) box[2]));
						transfer(inChannel, box[0] + 8, box[1] - 8, outChannel);
					} else {
						transfer(inChannel, box[0], box[1], outChannel);
					}
				}
				// Box size is the 8-byte header plus the 6-byte signature plus the text, so text
				// "hi" gives a 16-byte free box.
				ByteBuffer marker = header(8 + DMetadata.SIGNATURE.length + textBytes.length, FREE);
				outChannel.write(marker);
				outChannel.write(ByteBuffer.wrap(DMetadata.SIGNATURE));
				outChannel.write(ByteBuffer.wrap(textBytes));
			}
		} catch (IOException e) {
			// Removes the partly written copy so a failed encode leaves no output file behind.
			new File(outPath).delete();
			return EncodeResponse.fail("写入文件失败: " + e.getMessage());
		}
		return EncodeResponse.success(outPath);
	}

	@Override
	public DecodeResponse decode(String filePath) {
		try (RandomAccessFile in = new RandomAccessFile(filePath, "r")) {
			List<long[]> boxes = readBoxes(in);
			if (boxes != null) {
				for (long[] box : boxes) {
					// Text length is the box size minus its header and the signature.
					long textSize = box[1] - box[4] - DMetadata.SIGNATURE.length;
					// The size check runs first, so an oversized box is skipped without being
					// read.
					if (textSize <= MAX_TEXT_SIZE && isMarkerBox(in, box)) {
						byte[] textBytes = new byte[(int) textSize];
						in.seek(box[0] + box[4] + DMetadata.SIGNATURE.length);
						in.readFully(textBytes);
						return new DecodeResponse(true, new String(textBytes, DMetadata.UTF_8));
					}
				}
			}
		} catch (IOException e) {
			// Read errors are printed and fall through to a failed response.
			e.printStackTrace();
		}
		return new DecodeResponse(false, null);
	}

	/**
	 * 顶层盒子：{起点, 大小, 类型, 头里写的大小, 头长度}；第一个不是ftyp或大小越界时返回null
	 */
	private static List<long[]> readBoxes(RandomAccessFile file) throws IOException {
		List<long[]> boxes = new ArrayList<>();
		long length = file.length();
		long offset = 0;
		// Stops once fewer than eight bytes remain; any leftover bytes then fail the offset !=
		// length check.
		while (offset + 8 <= length) {
			file.seek(offset);
			long declared = file.readInt() & 0xFFFFFFFFL;
			int type = file.readInt();
			long size = declared;
			int headerSize = 8;
			// A declared size of 1 means a 64-bit size follows the type, making the header 16
			// bytes.
			if (declared == 1) {
				if (offset + 16 > length) {
					return null;
				}
				size = file.readLong();
				headerSize = 16;
			} else if (declared == 0) {
				size = length - offset;
			}
			// A size smaller than its own header, or one past end of file, marks the file invalid.
			if (size < headerSize || size > length - offset) {
				return null;
			}
			boxes.add(new long[]{offset, size, type, declared, headerSize});
			offset += size;
		}
		// The boxes must tile the file exactly and start with ftyp.
		if (offset != length || boxes.isEmpty() || boxes.get(0)[2] != FTYP) {
			return null;
		}
		return boxes;
	}

	private static boolean isMarkerBox(RandomAccessFile file, long[] box) throws IOException {
		int signatureLength = DMetadata.SIGNATURE.length;
		// Only free boxes whose payload can hold the signature get read.
		if (box[2] != FREE || box[1] - box[4] < signatureLength) {
			return false;
		}
		byte[] head = new byte[signatureLength];
		file.seek(box[0] + box[4]);
		file.readFully(head);
		return DMetadata.hasSignature(head, 0, signatureLength);
	}

	private static ByteBuffer header(long size, int type) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		// The size is cast to int, so its low 32 bits are written big-endian; flip readies the
		// buffer for a channel write.
		buffer.putInt((int) size).putInt(type);
		buffer.flip();
		return buffer;
	}

	private static void transfer(FileChannel in, long position, long count, FileChannel out) throws IOException {
		// transferTo may move fewer bytes than asked, so the loop repeats; no progress throws
		// instead of spinning.
		while (count > 0) {
			long n = in.transferTo(position, count, out);
			if (n <= 0) {
				throw new IOException("transfer failed");
			}
			position += n;
			count -= n;
		}
	}

	private static int fourCC(String type) {
		// For example, "free" packs as 0x66726565.
		return (type.charAt(0) << 24) | (type.charAt(1) << 16) | (type.charAt(2) << 8) | type.charAt(3);
	}
}
