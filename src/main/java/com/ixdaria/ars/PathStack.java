package com.ixdaria.ars;

/**
 * A last-in first-out stack of paths.
 */
public interface PathStack
{
    void push(String sPath);

    /**
     * The last path pushed, or null when the stack is empty.
     */
    String pop();
}
