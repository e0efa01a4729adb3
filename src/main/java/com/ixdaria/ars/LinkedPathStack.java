/*
 * Last-in-first-out stack of paths on a linked list; pop on an empty stack returns null.
 */
package com.ixdaria.ars;

import java.util.LinkedList;

public class LinkedPathStack implements PathStack
{
    private final LinkedList paths = new LinkedList();

    public void push(String sPath)
    {
        paths.addFirst(sPath);
    }

    public String pop()
    {
        return paths.isEmpty() ? null : (String) paths.removeFirst();
    }
}
