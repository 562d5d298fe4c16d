package com.quadarix.play.playevent;

import com.quadarix.basefunction.CommonDefine;

import java.util.ArrayList;

/** Receives the danmu (bullet comments) a player fetched for the item in play. */
public interface OnGetDanmuListener {
    void onGetDanmu(ArrayList<CommonDefine.INFO_DANMU> danmuList);
}
