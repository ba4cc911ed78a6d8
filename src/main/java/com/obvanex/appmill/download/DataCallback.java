/*
 * Callback that receives the loaded UI attribute and its status code.
 */
package com.obvanex.appmill.download;

import com.obvanex.client_ui.UiAttribute;

public abstract interface DataCallback
{
  public abstract void onLoaded(UiAttribute paramUiAttribute, int paramInt);
}
