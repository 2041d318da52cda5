/*
 * Contract met by the JPEG and MP4 taggers, which DMetadata exposes per media kind.
 */
package com.soldaren.wallpaper.utils.metadata;

/**
 * 往文件里写入/读出一段文本标记
 */
public interface IMetadata {
	/**
	 * 原文件不动，写入标记后的内容存到同目录的新文件
	 */
	EncodeResponse encode(String filePath, String text);

	DecodeResponse decode(String filePath);
}
