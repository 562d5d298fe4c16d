/*
 * Short-video play-list helper for the default source. init sets 12 items per page and reads the
 * total item count, either from the danmu program list or from the list for mTagCode. requestData
 * fetches a page through PlayHttpHelper, which reports back through mNotifyCallBack, except for
 * danmu, where no page is requested.
 */
package com.quadarix.play.helper.shortvideo;

import com.quadarix.basefunction.CommonDefine.INFO_PROGRAMLIST_TOTAL;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine.SHORTVIDEOITEM;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.play.PlayDefine.JUMPCODE;
import com.quadarix.play.PlayUtil;

import java.util.List;

public class DefaultSVPlayListHelper extends SVAbstractPlayListHelper {
	@Override		
	public void init() {
		
		// Matches the literal 12 passed as the page size in requestData.
		mCountPerPage = 12;

		if(mPlayData.jumpCode == JUMPCODE.danmu){
			INFO_PROGRAMLIST_TOTAL infoListTotal = StaticFunction.getGeneralData().getDanmuProgramListInfo();
			// If no total is cached, mTotleCount keeps its previous value.
			if(infoListTotal != null){
				mTotleCount = infoListTotal.count;
			}
		}else {
			INFO_PROGRAMLIST_TOTAL infoListTotal = StaticFunction.getGeneralData().getProgramListInfo(mTagCode);
			if(infoListTotal != null){
				mTotleCount = infoListTotal.count;
			}
		}
		
	}
	@Override
	public List<SHORTVIDEOITEM> getPageList(int pageIndex) {

		// Returns null for every page index.
		return null;
	}
	@Override
	public void requestData(int pageIndex) {
		
		PlayUtil.log("requestShortListData   pageIndex:"+pageIndex);
		// For danmu, nothing is requested, so this call never triggers mNotifyCallBack.
		if(mPlayData.jumpCode == JUMPCODE.danmu){
			// no page request for danmu lists
		}else {
			PlayHttpHelper.getInstance().requestProgramListOld(mContentType,mTagCode,mTagType,12,pageIndex,
					false, mNotifyCallBack);
		}

	}
	
	
}
