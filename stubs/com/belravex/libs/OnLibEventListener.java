// Stand-in for the library manager's listener (com.belravex.libs.OnLibEventListener).
package com.belravex.libs;

/**
 * Library events: 10 download start, 11 progress (arg = percent), 12 download error,
 * 13 download canceled, 22 installed.
 */
public interface OnLibEventListener {
    void onLibEvent(int event, int arg, int result);
}
