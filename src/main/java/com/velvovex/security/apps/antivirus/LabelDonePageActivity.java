package com.velvovex.security.apps.antivirus;

/**
 * The done page that the junk cards open with a toolbar title, a label and its subtitle: the
 * entrance label above the done-page card list (DonePageActivity3).
 */
public class LabelDonePageActivity extends DonePageActivity3 {
}
