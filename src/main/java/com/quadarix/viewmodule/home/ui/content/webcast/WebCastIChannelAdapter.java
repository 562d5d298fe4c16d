/*
 * Channel adapter contract that adds getImgCount and getDefaultCount integer counts to IAdapter.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import com.quadarix.basectrl.ass.IAdapter;

public interface WebCastIChannelAdapter extends IAdapter {
    int getImgCount();

    int getDefaultCount();
}
