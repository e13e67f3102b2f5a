/*
 * Immutable holder of two int values, both 0 by default, read through getFirst and getSecond.
 */
package com.calridor.bean;

public final class IntPair {

    private int first = 0;
    private int second = 0;

    public IntPair() {
        first = 0;
        second = 0;
    }

    public IntPair(int one, int two) {
        first = one;
        second = two;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

}
