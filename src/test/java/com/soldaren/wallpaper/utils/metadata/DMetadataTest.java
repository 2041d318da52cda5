/*
 * Checks the IMetadata implementations that DMetadata.IMAGE and DMetadata.VIDEO give: encode
 * writes a text marker into a copy of a JPEG or MP4 file, and decode reads it back. The test media
 * are tiny hand-built files in a TemporaryFolder. Output sizes are checked byte for byte, which
 * shows that a second encode replaces the marker rather than adding another. Files whose content
 * is not of the format are refused.
 */
package com.soldaren.wallpaper.utils.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DMetadataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A minimal JPEG of 27 bytes; its length is the base of the size checks below.
     */
    private static final byte[] JPEG = {
            (byte) 0xFF, (byte) 0xD8,
            (byte) 0xFF, (byte) 0xE0, 0, 6, 'J', 'F', 'I', 'F',           // APP0
            (byte) 0xFF, (byte) 0xDB, 0, 4, 1, 2,                         // DQT
            (byte) 0xFF, (byte) 0xDA, 0, 2, 9, 8, 7, (byte) 0xFF, 0,      // SOS + data
            (byte) 0xFF, (byte) 0xD9};

    private File write(String name, byte[] data) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void jpegMarkerIsWrittenIntoACopyAndReadBack() throws IOException {
        File source = write("a.jpg", JPEG);
        IMetadata image = DMetadata.IMAGE.getMetadataImpl();
        assertTrue(MimeTypeUtils.isJpegMimeType(source.getPath()));
        // The untouched file carries no marker, so decode reports failure rather than some text.
        assertFalse(image.decode(source.getPath()).isSuccess());

        EncodeResponse encoded = image.encode(source.getPath(), "bizhiduoduo123 原创");
        assertTrue(encoded.isSuccess());
        // encode writes to another file and leaves the source byte for byte as it was; outFilePath
        // names the copy.
        assertNotEquals(source.getPath(), encoded.outFilePath);
        assertArrayEquals(JPEG, Files.readAllBytes(source.toPath()));
        DecodeResponse decoded = image.decode(encoded.outFilePath);
        assertTrue(decoded.isSuccess());
        assertEquals("bizhiduoduo123 原创", decoded.text);

        // 注释段在APP0之后，其余字节原样保留；再次写入替换旧标记
        byte[] out = Files.readAllBytes(new File(encoded.outFilePath).toPath());
        assertEquals((byte) 0xFE, out[11]);
        // The copy grows by a fixed 10 bytes plus the UTF-8 text, here 15 ASCII bytes and 6 for
        // the two Chinese characters: 27 + 4 + 6 + 21 = 58.
        assertEquals(JPEG.length + 4 + 6 + "bizhiduoduo123 原创".getBytes(StandardCharsets.UTF_8).length, out.length);
        EncodeResponse again = image.encode(encoded.outFilePath, "second");
        assertEquals("second", image.decode(again.outFilePath).text);
        // Encoding the copy again gives 27 + 10 + 6 = 43 bytes, so the first 21-byte text is gone,
        // not kept beside the new one.
        assertEquals(JPEG.length + 4 + 6 + 6, new File(again.outFilePath).length());
    }

    @Test
    public void mp4MarkerIsAppendedAsABoxAndReadBack() throws IOException {
        // A 28-byte MP4: a 16-byte ftyp box, then an mdat box with 4 payload bytes whose size
        // field is 0, which in the MP4 format means it runs to the end of the file.
        ByteBuffer mp4 = ByteBuffer.allocate(28);
        mp4.putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        mp4.putInt(0).put("mdat".getBytes(StandardCharsets.US_ASCII)).putInt(0x01020304);  // 到文件尾
        File source = write("v.mp4", mp4.array());
        IMetadata video = DMetadata.VIDEO.getMetadataImpl();
        assertTrue(MimeTypeUtils.isMp4MimeType(source.getPath()));
        assertFalse(video.decode(source.getPath()).isSuccess());

        EncodeResponse encoded = video.encode(source.getPath(), "bizhiduoduo7");
        assertTrue(encoded.isSuccess());
        assertEquals("bizhiduoduo7", video.decode(encoded.outFilePath).text);
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(new File(encoded.outFilePath).toPath()));
        // After encoding, the mdat size is 12 (an 8-byte header plus 4 payload bytes); left at 0
        // it would take in the box appended after it.
        assertEquals(12, out.getInt(16));          // mdat写上了实际大小
        // The appended box starts at byte 28 and measures 26 for the 12-byte text.
        assertEquals(8 + 6 + 12, out.getInt(28));  // 追加的free盒子
        assertEquals("free", new String(out.array(), 32, 4, StandardCharsets.US_ASCII));

        EncodeResponse again = video.encode(encoded.outFilePath, "x");
        assertEquals("x", video.decode(again.outFilePath).text);
        // Re-encoding with a 1-byte text gives 28 + 8 + 6 + 1 = 43, so the old free box was
        // replaced, not followed by a second one.
        assertEquals(28 + 8 + 6 + 1, new File(again.outFilePath).length());
    }

    @Test
    public void filesOfTheWrongFormatAreRefused() throws IOException {
        File text = write("t.mp4", "not a media file".getBytes(StandardCharsets.US_ASCII));
        // Detection goes by the file's content, so a .mp4 name on a text file is not enough.
        assertFalse(MimeTypeUtils.isMp4MimeType(text.getPath()));
        assertFalse(MimeTypeUtils.isJpegMimeType(text.getPath()));
        EncodeResponse video = DMetadata.VIDEO.getMetadataImpl().encode(text.getPath(), "k");
        assertFalse(video.isSuccess());
        assertTrue(video.msg.length() > 0);
        assertFalse(DMetadata.IMAGE.getMetadataImpl().encode(text.getPath(), "k").isSuccess());
        // A missing file makes decode report failure.
        assertFalse(DMetadata.IMAGE.getMetadataImpl().decode(folder.getRoot() + "/missing.jpg").isSuccess());
    }
}
