/*
 * Represents the select-all row at the top of the call log list. It holds a three-state check
 * value, draws it into a ThreeStatesCheckBox and reports changes made by the user to a
 * CheckedStateListener. A value set from outside through setCheckedState only appears on the next
 * bind.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class CallLogHeaderItem extends FlexibleItem {
    // 0 = unchecked, 1 = partly checked, 2 = checked
    private int checkedState = 0;

    @Override
    public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (CallLogHeaderViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity, so the adapter treats only this exact instance as the same
        // item.
        return this == o;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dr;
    }

    public CallLogHeaderViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CallLogHeaderViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void bindViewHolder(final ItemAdapter adapter, CallLogHeaderViewHolder holder, int position, List payloads) {
        holder.checkBox.setCheckedState(checkedState);
        // The listener is attached on each bind, so the click updates this item and refreshes the
        // adapter it was last bound to.
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int newState) {
                checkedState = newState;
                // Only a full check (2) is reported as true; a partial state (1) is reported as
                // false.
                if (listener != null) listener.onCheckedChanged(newState == 2);
                // Every row is rebound so that the groups show the states the listener pushed down
                // to them.
                adapter.notifyDataSetChanged();
            }
        });
    }

    class CallLogHeaderViewHolder extends BaseViewHolder {

        private ThreeStatesCheckBox checkBox;

        private CallLogHeaderViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.a0j);
        }
    }

    private CheckedStateListener listener;

    interface CheckedStateListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setListener(CheckedStateListener listener) {
        this.listener = listener;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }
}
