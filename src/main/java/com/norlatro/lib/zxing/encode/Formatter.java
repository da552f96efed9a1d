package com.norlatro.lib.zxing.encode;

/**
 * Formats barcode contents for display.
 */

interface Formatter {
  /**
   * Implementations may shorten or wrap contents to fit within maxWidth.
   */
  CharSequence format(CharSequence contents, int maxWidth);
}
