/*
 * Empty FileProvider subclass; all content-URI sharing behaviour is inherited unchanged.
 */
package com.beltavex.sc.Utils;

import android.support.v4.content.FileProvider;

public class FileProviderApp extends FileProvider {
}
