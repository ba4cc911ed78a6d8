package com.obvanex.util;

/**
 * 大小
 * <p/>
 * 
 */
enum SizeLevel
{
    /**
     * No value is referenced in this package.
     */
    NORMAL,
    LARGE,
    SMALL;
}
