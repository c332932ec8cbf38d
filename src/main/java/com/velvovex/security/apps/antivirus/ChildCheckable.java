package com.velvovex.security.apps.antivirus;

/**
 * A list item inside a group whose header's check box follows the checks of its children.
 */
public interface ChildCheckable {
}
