/*
 * Holds a static display mode that HistoryPosterGridAdapter reads for each poster. setDelMode
 * switches it between delete and normal.
 */
package com.dalrerio.live.history.view;

public class PContentView {
    public static final int MODE_NORMAL = 1;
	private int MODE_EDIT =2;
	public static final int MODE_DELETE = 3;
    private static int mCurrentMode = MODE_NORMAL;

    public static int getCurrentMode(){
        return mCurrentMode;
    }
	public void setDelMode(boolean isDelMode){
		if(isDelMode){
			mCurrentMode = MODE_DELETE;
		}else{
			mCurrentMode = MODE_NORMAL;
		}
	}
}
