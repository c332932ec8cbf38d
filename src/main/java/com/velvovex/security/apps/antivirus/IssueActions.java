package com.velvovex.security.apps.antivirus;

/** The actions of an issue card, as the assistant cards name them. */
public interface IssueActions extends CardActionCallback {
}
