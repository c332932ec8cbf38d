/*
 * Immutable record of one cached task entry: task name, test id and content id, plus the raw
 * content object. RtotManager builds it from the fetch response and later reads it to answer
 * content lookups and to fill event fields.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

class TaskContent {
    private final String taskName;
    private final String testId;
    private final String contentId;
    /**
     * Kept whole because getTaskContentJson hands this object back as the dialog configuration.
     */
    private final JSONObject contentJson;

    TaskContent(final String taskName, final String testId, final String contentId, final JSONObject contentJson) {
        this.taskName = taskName;
        this.testId = testId;
        this.contentId = contentId;
        this.contentJson = contentJson;
    }

    String getTaskName() {
        return taskName;
    }

    String getTestId() {
        return testId;
    }

    String getContentId() {
        return contentId;
    }

    JSONObject getContentJson() {
        return contentJson;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("taskName=").append(taskName);
        sb.append(" testId=").append(testId);
        sb.append(" contentId=").append(contentId);
        sb.append(" contentJSON=").append(contentJson);
        return sb.toString();
    }
}
