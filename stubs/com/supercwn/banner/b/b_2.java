// Stand-in for the banner library's holder creator under the obfuscated name the callers use
// (com.supercwn.banner, not served): asked for a holder for each page.
package com.supercwn.banner.b;

public interface b_2<VH extends a_2> {
    VH createViewHolder();
}
