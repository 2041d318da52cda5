/*
 * Pairs each media kind with its tagger and holds what both taggers share: UTF-8, the six-byte
 * signature that opens every tag, output naming and the signature check.
 */
package com.soldaren.wallpaper.utils.metadata;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 图片（JPEG注释段）与视频（MP4顶层free盒子）的文本标记
 */
public enum DMetadata {
	IMAGE(new JpegMetadata()), VIDEO(new Mp4Metadata());

	static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * 标记内容的开头，用来和文件里其它注释、free盒子区分
	 */
	static final byte[] SIGNATURE = "DMETA\0".getBytes(UTF_8);

	private final IMetadata metadataImpl;

	DMetadata(IMetadata metadataImpl) {
		this.metadataImpl = metadataImpl;
	}

	public IMetadata getMetadataImpl() {
		return metadataImpl;
	}

	/**
	 * a/b/name.jpg -> a/b/name_metadata.jpg
	 */
	static String buildOutPath(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name with no dot after its first character, such as video or .profile, just gets
		// _metadata appended; a bare name has no parent, so the result has no directory.
		String outName = dot > 0 ? name.substring(0, dot) + "_metadata" + name.substring(dot) : name + "_metadata";
		return new File(file.getParentFile(), outName).getPath();
	}

	/**
	 * data从offset起是否以SIGNATURE开头
	 */
	static boolean hasSignature(byte[] data, int offset, int length) {
		// length is the number of bytes left in the segment or box, so too few bytes means no tag
		// and keeps the loop inside that payload.
		if (length < SIGNATURE.length) {
			return false;
		}
		for (int i = 0; i < SIGNATURE.length; i++) {
			if (data[offset + i] != SIGNATURE[i]) {
				return false;
			}
		}
		return true;
	}
}
