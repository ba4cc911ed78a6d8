/*
 * An empty interface that declares no methods.
 */
package com.obvanex.appmill.download;

public interface LoadListener {

}
