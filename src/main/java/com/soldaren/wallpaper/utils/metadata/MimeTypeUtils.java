/*
 * Sniffs a file's format from its first bytes: three for JPEG, and eight for MP4, where bytes 4 to
 * 7 hold the first box's type. Both checks return false when that many bytes cannot be read.
 */
package com.soldaren.wallpaper.utils.metadata;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头判断格式：JPEG以FF D8 FF开头，MP4第一个盒子是ftyp
 */
public class MimeTypeUtils {

	public static boolean isJpegMimeType(String path) {
		byte[] head = readHead(path, 3);
		return head != null && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
	}

	public static boolean isMp4MimeType(String path) {
		byte[] head = readHead(path, 8);
		return head != null && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
	}

	/**
	 * 读文件开头count个字节，文件不存在或不够长时返回null
	 */
	private static byte[] readHead(String path, int count) {
		if (path == null) {
			return null;
		}
		byte[] head = new byte[count];
		try (InputStream in = new FileInputStream(path)) {
			int read = 0;
			// read may return fewer bytes than asked, so the loop runs until count bytes are in or
			// end of file gives null.
			while (read < count) {
				int n = in.read(head, read, count - read);
				if (n < 0) {
					return null;
				}
				read += n;
			}
			return head;
		} catch (IOException e) {
			return null;
		}
	}
}
