package com.quadarix.basefunction.play;
public class menuDefine { public static class INFO_MENU_ITEM{} public static class INFO_MENU_SWITCHITEM{} public static class INFO_SELECT_MENU{} public static class MENU_ITEM{} }
