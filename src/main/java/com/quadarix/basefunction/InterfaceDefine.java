package com.quadarix.basefunction;

import com.quadarix.module.storage.DBDefine;

/**
 * Callback interfaces shared by the base function layer.
 */
public class InterfaceDefine {

    /** Result of an HTTP request, delivered on the main thread once the parser has run. */
    public interface HttpCallback {
        void onState(CommonDefine.HTTP_STATE state);
    }

    /** Result of a database operation, delivered on the main thread. */
    public interface DBParseCallback {
        void onResult(DBDefine.ENUM_DBOPERATION operation, Object result);
    }
}
