package com.velvovex.security.apps.antivirus;

/**
 * A feature module that makes contents for a placement, known by its content key.
 */
public interface ModuleBase extends ContentBase {
}
