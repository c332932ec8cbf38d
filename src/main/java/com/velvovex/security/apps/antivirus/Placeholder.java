/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velvovex.security.apps.antivirus;

final class Placeholder {
}
