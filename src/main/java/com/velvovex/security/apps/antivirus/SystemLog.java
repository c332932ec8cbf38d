package com.velvovex.security.apps.antivirus;

/**
 * Logger5's log calls under the name the placement and done-page code uses.
 */
public class SystemLog extends Logger5 {
}
