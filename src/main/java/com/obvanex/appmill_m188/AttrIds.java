/*
 * Holds one shared array of four fixed integer identifiers.
 */
package com.obvanex.appmill_m188;

public final class AttrIds {
    public static final int[] ids = new int[]{2130771968, 2130771969, 2130771970, 2130771971};
}
