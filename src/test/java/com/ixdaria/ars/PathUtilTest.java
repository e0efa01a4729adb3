/*
 * Each assertion is one case of the three static helpers, covering relative paths, trailing
 * separators, both separators, roots and null.
 */
package com.ixdaria.ars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * Client paths taken apart whichever separator they use, with "/" and drives such as "C:\" as
 * roots.
 */
public class PathUtilTest
{
    @Test
    public void parentDropsTheLastNameAndKeepsTheRoot()
    {
        assertEquals("a", PathUtil.getParent("a/b"));
        // A trailing separator is ignored, so /a/b/ has the parent /a; when the parent is the
        // root, the root is returned whole, as /a gives /.
        assertEquals("/a", PathUtil.getParent("/a/b/"));
        assertEquals("/", PathUtil.getParent("/a"));
        assertEquals("C:\\a", PathUtil.getParent("C:\\a\\b"));
        assertEquals("C:\\", PathUtil.getParent("C:\\a"));
        // A drive root keeps the separator the path used, so C:/a gives C:/ and not C:\.
        assertEquals("C:/", PathUtil.getParent("C:/a"));
        // A single relative name, a root and null all have no parent. For null, getName gives ""
        // instead.
        assertNull(PathUtil.getParent("a"));
        assertNull(PathUtil.getParent("/"));
        assertNull(PathUtil.getParent("C:\\"));
        assertNull(PathUtil.getParent(null));
    }

    @Test
    public void nameIsTheLastNameOrTheRootItself()
    {
        assertEquals("b", PathUtil.getName("/a/b"));
        assertEquals("b", PathUtil.getName("C:\\a\\b\\"));
        assertEquals("a", PathUtil.getName("a"));
        assertEquals("/", PathUtil.getName("/"));
        assertEquals("C:\\", PathUtil.getName("C:\\"));
        assertEquals("", PathUtil.getName(null));
    }

    @Test
    public void separatorIsTheFirstOneInThePath()
    {
        assertEquals('/', PathUtil.getSeparator("/a\\b"));
        assertEquals('\\', PathUtil.getSeparator("C:\\a/b"));
        // A bare drive with no separator still gives a backslash, and a path with no separator and
        // no drive falls back to File.separatorChar.
        assertEquals('\\', PathUtil.getSeparator("C:"));
        assertEquals(File.separatorChar, PathUtil.getSeparator("abc"));
    }
}
