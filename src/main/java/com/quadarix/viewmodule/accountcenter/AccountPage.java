package com.quadarix.viewmodule.accountcenter;

/**
 * A page of the account center (such as the reservation list): it is given its data, shows it,
 * and is reset when it is left.
 */
public interface AccountPage {
    void setDataListener(AccountDataListener listener);

    /** Called when the page is shown (true) or hidden (false). */
    void onDisplayChanged(boolean isDisplay);

    boolean hasData();

    void onDetach();

    Object getData();

    void setArgument(Object args);

    /** Drops the page's data and views so the next initDatas builds them again. */
    void reset();

    void setCategoryTitle(Object data);

    /** Shows the data the page holds. */
    void initDatas();

    void setExtraData(Object extra);
}
