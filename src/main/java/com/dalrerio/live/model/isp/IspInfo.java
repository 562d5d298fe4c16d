package com.dalrerio.live.model.isp;

/**
 * The network operator (ISP) of the device, as kept under KEY_APPDATA.KEY_ISP_INFO.
 */
public class IspInfo {
    public String ispCode;
    public String ispName;
    public String region;
    public String province;
    public String isp;
}
