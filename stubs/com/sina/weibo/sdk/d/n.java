// Stand-in for the old, obfuscated Weibo SDK's utilities (not rebuilt): generateGUID.
package com.sina.weibo.sdk.d;

import com.sina.weibo.sdk.utils.Utility;

public class n extends Utility {
}
