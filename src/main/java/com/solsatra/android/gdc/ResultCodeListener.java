/*
 * Callback that receives a single integer result code.
 */
package com.solsatra.android.gdc;

public abstract interface ResultCodeListener
{
  public abstract void onResultCode(int code);
}
