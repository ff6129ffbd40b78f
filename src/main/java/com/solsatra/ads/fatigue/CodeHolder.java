/*
 * Int holder that EventRule.collectResult fills with the returned action's type code.
 */
package com.solsatra.ads.fatigue;

public class CodeHolder {
    private int code;

    int getCode() {
        return this.code;
    }

    void setCode(int val) {
        this.code = val;
    }

    CodeHolder() {
        code = 0;
    }
}
