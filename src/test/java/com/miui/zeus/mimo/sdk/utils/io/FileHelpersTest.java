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
        assertTrue(a_2.a("abc", text));
        File copy = new File(dir, "b.txt");
        assertTrue(a_2.a(text, copy));
        File renamed = new File(dir, "c.txt");
        assertTrue(a_2.a(copy.getPath(), renamed.getPath()));
        assertFalse(copy.exists());
        assertEquals("abc\n", a_2.d(renamed));
        assertTrue(a_2.a(new byte[]{1, 2}, new File(dir, "d.bin")));
        assertEquals("d.bin", a_2.c(new File(dir, "d.bin").getPath()));

        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        assertTrue(a_2.a("x", new File(sub, "x.txt")));
        a_2.a(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.listFiles().length);
        assertTrue(sub.mkdir());
        assertTrue(a_2.a("x", new File(sub, "x.txt")));
        a_2.a(dir.getPath());
        assertFalse(a_2.b(dir.getPath()));
    }

    @Test
    public void longTextKeepsItsCharactersAndRightsStayWithTheOwner() throws Exception {
        File text = tmp.newFile("long.txt");
        String content = "x" + "防沉迷".repeat(500);
        assertTrue(a_2.a(content, text));
        assertEquals(content + "\n", a_2.d(text));

        a_2.g(text);
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(text.toPath());
        assertFalse(rights.contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(rights.contains(PosixFilePermission.OTHERS_EXECUTE));
    }

    @Test
    public void failuresReturnFalseAndKeepTargets() throws Exception {
        File target = tmp.newFile("target.txt");
        assertFalse(a_2.a(new File(tmp.getRoot(), "missing"), target));
        assertFalse(a_2.a((String) null, target));
        assertFalse(a_2.a("", target.getPath()));
        assertEquals("", a_2.d(new File(tmp.getRoot(), "missing")));
        assertFalse(a_2.a("abc", new File(tmp.getRoot(), "no/such/dir/file")));
    }
}
