/*
 * Content view contract whose setters and showCategory take untyped Object arguments, so
 * implementers cast them; setData also has an overload with an int style.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

public interface WebCastMContent {
    void setDataManager(Object dataManager);
    void setCallback(Object callback);
    void setData(Object type);
    void setData(Object type,int style);
    void showCategory(Object data);
}
