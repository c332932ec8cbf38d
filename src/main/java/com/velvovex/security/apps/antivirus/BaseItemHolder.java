package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * The view holder of a list item, as BaseViewHolder; a sticky one heads a section.
 */
public class BaseItemHolder extends BaseViewHolder {

    public BaseItemHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }

    public BaseItemHolder(View itemView, ItemAdapter adapter, boolean stickyHeader) {
        super(itemView, adapter, stickyHeader);
    }
}
