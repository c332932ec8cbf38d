package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Adds no fields of its own; both constructors pass every argument straight to CodedError.
 */
public class ConnectionError extends CodedError {

    public ConnectionError(int code, String message) {
        super(code, message);
    }   // 调用父类的带2个参数的构造方法

    public ConnectionError(int code, String message, Map<String, Object> metaData) {
        super(code, message, metaData);
    }   // 调用父类的带3个参数的构造方法

}
