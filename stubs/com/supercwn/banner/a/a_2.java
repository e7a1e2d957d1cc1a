// Stand-in for the banner library's OnBannerListener under the obfuscated name the callers use
// (com.supercwn.banner, not served): told the index of the page that was clicked.
package com.supercwn.banner.a;

public interface a_2 {
    void OnBannerClick(int position);
}
