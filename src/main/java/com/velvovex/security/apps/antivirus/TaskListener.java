/*
 * Callbacks a Task makes once its group succeeds or fails.
 */
package com.velvovex.security.apps.antivirus;

public interface TaskListener {
    public void onSuccess();
    public void onFailure(CodedError error);
}
