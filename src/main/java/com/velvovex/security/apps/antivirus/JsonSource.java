package com.velvovex.security.apps.antivirus;

/**
 * Where a JSON config came from, handed to a converter along with the JSON itself.
 */
public interface JsonSource {
}
