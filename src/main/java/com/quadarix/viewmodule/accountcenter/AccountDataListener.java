package com.quadarix.viewmodule.accountcenter;

/**
 * Listener an account-center page is given (AccountPage.setDataListener) to hear about its data.
 * The pages in this program report nothing through it.
 */
public interface AccountDataListener {
}
