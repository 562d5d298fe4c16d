/*
 * Callback interface that receives an IView when a panel changes.
 */
package com.dalrerio.live.history;

import com.quadarix.basectrl.IView;

public interface MyPanelChangedListener {

    void onPanelChangedListener(IView view);
}
