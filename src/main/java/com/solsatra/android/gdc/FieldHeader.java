/*
 * Holds the type and width that NetworkByteWriter.encodeHeader packs into one header byte.
 */
package com.solsatra.android.gdc;

class FieldHeader
{
	public int type = 0;
	public int width = 0;

	public FieldHeader() {}
}
