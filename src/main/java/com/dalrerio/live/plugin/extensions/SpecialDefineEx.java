/*
 * Adds three string keys, for the exit-app title, info and template, to the base static key type.
 */
package com.dalrerio.live.plugin.extensions;

import com.quadarix.basefunction.SpecialDefine;

public class SpecialDefineEx {
   public static class KeyStaticTypeEx extends SpecialDefine.KEY_STATICTYPE{
        public static final String KEY_EXIT_APP_TITLE = "key_exitAppTitle";
        public static final String KEY_EXIT_APP_INFO = "key_exitAppInfo";
        public static final String KEY_EXIT_APP_TEMPLATE = "key_exitAppTemplate";
    }
}
