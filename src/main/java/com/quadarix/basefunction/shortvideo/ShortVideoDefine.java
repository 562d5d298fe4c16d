package com.quadarix.basefunction.shortvideo;
public class ShortVideoDefine { public static class SHORTVIDEO{} public static class SHORTVIDEOITEM{} }
