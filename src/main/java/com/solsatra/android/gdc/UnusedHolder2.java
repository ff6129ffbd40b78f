/*
 * Declares an empty final class with no fields or methods.
 */
package com.solsatra.android.gdc;

public final class UnusedHolder2 {
}
