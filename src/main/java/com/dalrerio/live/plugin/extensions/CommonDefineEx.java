/*
 * Extends the shared key and notification definitions with a program-reminder key and notification
 * fields for channel, ids and a click handler.
 */
package com.dalrerio.live.plugin.extensions;

import com.quadarix.basefunction.CommonDefine;

public class CommonDefineEx
{
	public static class KeyMsgEx extends CommonDefine.KEY_MSG
	{
		public static final int KEY_PROGRAM_REMIND = 22;
	}

	public static class InfoNotificationEx extends CommonDefine.INFO_NOTFICATION
	{
		public String channelCode;
		public NotificationManagerEx.OnClickListener listener;
		public String sid;
		public String id;
	}
}
