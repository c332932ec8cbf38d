package com.velvovex.security.apps.antivirus;

/**
 * The image loader's start-up options, handed to each loader module before the loader is built.
 */
public class adm {
}
