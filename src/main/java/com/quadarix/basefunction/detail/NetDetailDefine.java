package com.quadarix.basefunction.detail;
public class NetDetailDefine { public static class NetDetailDataDefine{ } }
