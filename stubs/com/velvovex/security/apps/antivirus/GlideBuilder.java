// Stand-in for the image-loading library's GlideBuilder: the loader's start-up options, handed to each loader module before the loader is built.
package com.velvovex.security.apps.antivirus;

public class GlideBuilder {
}
