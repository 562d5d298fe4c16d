package com.quadarix.basefunction.live;
import com.quadarix.basefunction.CommonDefine;
public class LiveDefine {
 public static class INFO_CHANNELRECOMMEND{}
 public static class INFO_CHANNELSOURCE{}
 public static class INFO_CHANNEL_PLAYITEM{}
 public static class INFO_ITEM_LIVERESERVATION{ public INFO_ITEM_LIVERESERVATION(){} public INFO_ITEM_LIVERESERVATION(LiveChannelProgramGroup.LiveChannelProgramItem item, INFO_LIVECHANNEL.INFO_CHANNELITEM ch, String playDate){} }
 public static class INFO_LIVECHANNEL { public static class INFO_CHANNELITEM extends CommonDefine.INFO_BASEITEM implements Cloneable{ } }
 public static class LIVE_PLAY_RECORD{}
 public static class LiveChannelProgramGroup{ public static class LiveChannelProgramItem{} }
}
