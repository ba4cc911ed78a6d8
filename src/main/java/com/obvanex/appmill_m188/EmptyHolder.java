/*
 * Declares an empty final class with no fields or methods.
 */
package com.obvanex.appmill_m188;

public final class EmptyHolder {
}
