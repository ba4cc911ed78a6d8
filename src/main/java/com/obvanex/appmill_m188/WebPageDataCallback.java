/*
 * Empty marker interface with no methods, used as a callback type.
 */
package com.obvanex.appmill_m188;

public interface WebPageDataCallback {
}
