/*
 * Receives an integer state and a renderer bound to a state format.
 */
package com.velvovex.security.apps.antivirus;

public interface StateListener {
    void setRenderer(int stateFormat, AdapterManager.AdapterListener renderer);

    void setState(int state);
}
