package com.velvovex.security.apps.antivirus;

/** The clipboard holds nothing risky: a safe card that says so. */
public class ClipboardSafeCardProvider extends TextSafeCardProvider {
    public ClipboardSafeCardProvider() {
        super("Clipboard", R.string.security_clipboard_safe_title, R.string.security_clipboard_safe_desc);
    }

    @Override
    public boolean isEnabled() {
        return SecurityUtils.hasClipboardRisk();
    }
}
