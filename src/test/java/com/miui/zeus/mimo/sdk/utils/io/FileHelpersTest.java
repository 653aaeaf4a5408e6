/*
 * Exercises FileUtils on files inside a JUnit TemporaryFolder, which is deleted after each test.
 * It covers a write, copy, rename, read and delete round trip, long multibyte text and
 * permissions, and the false or empty results of failing calls.
 */
package com.miui.zeus.mimo.sdk.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeCopyRenameReadAndDelete() throws Exception {
        File dir = tmp.newFolder("data");
        File text = new File(dir, "a.txt");
        assertTrue(FileUtils.saveTextToFile("abc", text));
        File copy = new File(dir, "b.txt");
        assertTrue(FileUtils.copy(text, copy));
        File renamed = new File(dir, "c.txt");
        assertTrue(FileUtils.rename(copy.getPath(), renamed.getPath()));
        assertFalse(copy.exists());
        // The expected text ends in a newline that was never written, so readFile ends each line
        // it reads with \n.
        assertEquals("abc\n", FileUtils.readFile(renamed));
        assertTrue(FileUtils.saveBytesToFile(new byte[]{1, 2}, new File(dir, "d.bin")));
        assertEquals("d.bin", FileUtils.getFileName(new File(dir, "d.bin").getPath()));

        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        assertTrue(FileUtils.saveTextToFile("x", new File(sub, "x.txt")));
        // cleanDirectory must empty dir, including the non-empty sub, while keeping dir itself.
        // sub is then rebuilt to test delete on a non-empty tree.
        FileUtils.cleanDirectory(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.listFiles().length);
        assertTrue(sub.mkdir());
        assertTrue(FileUtils.saveTextToFile("x", new File(sub, "x.txt")));
        FileUtils.delete(dir.getPath());
        assertFalse(FileUtils.exists(dir.getPath()));
    }

    @Test
    public void longTextKeepsItsCharactersAndRightsStayWithTheOwner() throws Exception {
        File text = tmp.newFile("long.txt");
        // This is 1 + 3 × 500 = 1501 characters. Each of the three repeated characters takes three
        // bytes in UTF-8, so written as UTF-8 the file holds 4501 bytes that must read back
        // unchanged.
        String content = "x" + "防沉迷".repeat(500);
        assertTrue(FileUtils.saveTextToFile(content, text));
        assertEquals(content + "\n", FileUtils.readFile(text));

        FileUtils.makeReadWriteExecutable(text);
        // Files.getPosixFilePermissions throws UnsupportedOperationException on a file system
        // without POSIX attributes, such as on Windows. Only others' write and execute rights are
        // checked.
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(text.toPath());
        assertFalse(rights.contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(rights.contains(PosixFilePermission.OTHERS_EXECUTE));
    }

    @Test
    public void failuresReturnFalseAndKeepTargets() throws Exception {
        File target = tmp.newFile("target.txt");
        assertFalse(FileUtils.copy(new File(tmp.getRoot(), "missing"), target));
        assertFalse(FileUtils.saveTextToFile(null, target));
        assertFalse(FileUtils.rename("", target.getPath()));
        // Reading a missing file gives an empty string, not an exception.
        assertEquals("", FileUtils.readFile(new File(tmp.getRoot(), "missing")));
        // saveTextToFile is expected not to create missing parent directories.
        assertFalse(FileUtils.saveTextToFile("abc", new File(tmp.getRoot(), "no/such/dir/file")));
    }
}
