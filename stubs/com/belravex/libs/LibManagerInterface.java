// Stand-in for the library manager's interface (com.belravex.libs.LibManagerInterface).
package com.belravex.libs;

/** Manages one downloadable library (a decoder). */
public interface LibManagerInterface {
    boolean isLibExist();

    void setOnLibEventListener(OnLibEventListener listener);

    void checkUpdateOnline();

    void stopUpgradeLibrary();
}
