/*
 * Mutable boolean holder that can be passed around and changed in place; toString gives "true" or
 * "false".
 */
package com.solsatra.android.gdc;

public class MutableFlag
{

    boolean value = false;

    public MutableFlag(boolean value) {
        this.value = value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public boolean getValue()
    {
        return this.value;
    }

    @Override
    public String toString()
    {
        return "" + value;
    }
}
