package com.quadarix.basefunction.detail;
public class DetailDefine { public static class INFO_DETAIL{ public static class INFO_EPISODE{} public static class INFO_TRAILER{} } public static class INFO_PLAYURL{} }
