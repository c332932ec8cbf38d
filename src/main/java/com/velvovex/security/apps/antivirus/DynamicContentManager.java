package com.velvovex.security.apps.antivirus;

/**
 * ContentManager under the name the notification organizer uses.
 */
public class DynamicContentManager extends ContentManager {
}
