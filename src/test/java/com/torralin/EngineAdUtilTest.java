/*
 * Checks EngineAdUtil's ad record file and zip reading. Each test has the record's folder created
 * first and deleted after; the deleting assertion also proves the folder exists when the test
 * ends. Records read as a name followed by a time in milliseconds and "|". An ad is enabled only
 * while its time is within SAME_AD_INTERVAL. Open file descriptors are counted before and after to
 * catch streams or locks left open.
 */
package com.torralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EngineAdUtilTest {
    final File record = new File(EngineAdUtil.SAME_AD_RECORD_FILE);

    @Before
    public void createFolder() {
        assertTrue(EngineAdUtil.CreateFolder(record.getParent()));
    }

    @After
    public void deleteFolder() {
        assertTrue(EngineAdUtil.DeleteFolder(record.getParent()));
    }

    String records() throws Exception {
        return new String(Files.readAllBytes(record.toPath()));
    }

    static int openFiles() {
        // /proc/self/fd lists this process's open descriptors; it exists on Linux, and elsewhere
        // list() gives null and this throws.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void showIsEnabledWithinTheHourOnly() throws Exception {
        // With the folder gone, locking and writing must still succeed, and the folder must exist
        // again for the After step.
        assertTrue(EngineAdUtil.DeleteFolder(record.getParent()));
        EngineAdUtil.releaseFileLock(EngineAdUtil.getFileLock(record));
        EngineAdUtil.WriteGlobalAdTime("banner");
        assertTrue(EngineAdUtil.IsAdEnable("banner"));
        assertFalse(EngineAdUtil.IsAdEnable("video"));

        // A time part that is not a number disables the ad.
        Files.write(record.toPath(), "bannerX|".getBytes());
        assertFalse(EngineAdUtil.IsAdEnable("banner"));

        // One second past the interval, so the record is just too old.
        long old = System.currentTimeMillis() - EngineAdUtil.SAME_AD_INTERVAL - 1000;
        Files.write(record.toPath(), ("banner" + old + "|").getBytes());
        assertFalse(EngineAdUtil.IsAdEnable("banner"));
        EngineAdUtil.WriteGlobalAdTime("banner");
        assertTrue(EngineAdUtil.IsAdEnable("banner"));
        // Writing again enables the ad and drops the stale record.
        assertFalse(records().contains("banner" + old));
    }

    @Test
    public void secondAdKeepsTheFirstRecord() throws Exception {
        EngineAdUtil.WriteGlobalAdTime("banner");
        String first = records();
        int files = openFiles();
        EngineAdUtil.WriteGlobalAdTime("video");
        // The second record is appended, both ads stay enabled, and no descriptor is left open.
        assertTrue(records().startsWith(first));
        assertTrue(EngineAdUtil.IsAdEnable("banner"));
        assertTrue(EngineAdUtil.IsAdEnable("video"));
        assertEquals(files, openFiles());
    }

    @Test
    public void findZipPicReadsThePictureOrNull() throws Exception {
        File zip = new File(record.getParent(), "pics.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("icons/ad.png"));
            // A 3×2 PNG inside the zip; the width of 3 below proves it was decoded.
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        int files = openFiles();
        BitmapDrawable picture = EngineAdUtil.FindZipPic(zip.getPath(), "icons/ad.png");
        assertEquals(3, picture.getBitmap().getWidth());
        assertEquals(files, openFiles());
        // A missing entry or a missing zip gives null rather than throwing.
        assertNull(EngineAdUtil.FindZipPic(zip.getPath(), "icons/missing.png"));
        assertNull(EngineAdUtil.FindZipPic(new File(record.getParent(), "missing.zip").getPath(), "icons/ad.png"));
    }

    @Test
    public void deleteFolderOfAMissingPathIsFalse() {
        // A path that does not exist is reported as false.
        assertFalse(EngineAdUtil.DeleteFolder(new File(record.getParent(), "missing").getPath()));
    }
}
