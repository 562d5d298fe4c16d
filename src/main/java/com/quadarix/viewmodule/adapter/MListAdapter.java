package com.quadarix.viewmodule.adapter;

import com.quadarix.basectrl.ass.IAdapter;

/**
 * Adapter of a menu list whose rows may be preceded by header rows and followed by footer rows.
 */
public interface MListAdapter extends IAdapter {
    int getHeaderCount();

    int getFooterCount();
}
