/*
 * Receives a task's outcome: onSuccess, or onFailure with its CodedError.
 */
package com.velvovex.security.apps.antivirus;

public interface TaskListener2 {
    void onSuccess();

    void onFailure(CodedError error);
}
