package com.velvovex.security.apps.antivirus;

/**
 * The Interface TaskCallback.
 */
public interface TaskCallback {

    /**
     * Invoked if task executes successfully.
     */
    void onSuccess();

    /**
     * Invoked if task execute unsuccessfully.
     *
     * @param error the error
     */
    void onFailure(TaskError error);

}
