package com.velvovex.security.apps.antivirus;

import java.util.Collections;
import java.util.List;

/** Gives the scan result page an issue card when its issue is present. */
public interface IssueProvider {
    String getName();

    boolean shouldShow();

    DangerItem createIssue();

    /** The cards of the issue; one, unless the provider has an issue per item. */
    default List<DangerItem> createIssues() {
        return Collections.singletonList(createIssue());
    }
}
