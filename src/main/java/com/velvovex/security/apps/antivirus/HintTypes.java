/*
 * Integer codes 1001 to 1004 that choose the permission hint variant; HintType exists only at
 * source level.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HintTypes {

	@Retention(RetentionPolicy.SOURCE)
	public @interface HintType {}

	public static final int TYPE_USAGE_STATS = 1001;
	public static final int TYPE_OVERLAY_HINT = 1002;
	public static final int TYPE_ACCESSIBILITY = 1003;
	public static final int TYPE_DEFAULT = 1004;
}
