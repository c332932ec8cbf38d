package com.velvovex.security.apps.antivirus;

/**
 * The page that a launched content opens with its toolbar title, label, placement and origin:
 * the entrance, then the content card (DonePageActivity).
 */
public class ContentDetailActivity extends DonePageActivity {
}
