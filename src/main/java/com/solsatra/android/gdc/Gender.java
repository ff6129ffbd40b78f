/*
 * Three gender values; GENDER_UNKNOWN comes first, so its ordinal is 0.
 */
package com.solsatra.android.gdc;

enum Gender {
    GENDER_UNKNOWN,
    GENDER_MALE,
    GENDER_FEMALE
}
