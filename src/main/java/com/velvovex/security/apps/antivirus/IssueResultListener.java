package com.velvovex.security.apps.antivirus;

/** The result of enabling an issue's fix, as the issue cards name it. */
public interface IssueResultListener extends CardEnableCallback {
}
