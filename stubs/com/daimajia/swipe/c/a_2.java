// Stand-in for daimajia swipe's Attributes under the obfuscated name the callers use (not
// served): a_3 is its Mode, Single keeping at most one row of an adapter open.
package com.daimajia.swipe.c;

public class a_2 {

    public enum a_3 {
        Single, Multiple
    }
}
