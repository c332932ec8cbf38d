/*
 * Settings screen with a switch that turns the intruder-selfie setting on or off, and a row that
 * opens a dialog to choose its trigger count from 1 to 5. Both values are read from and written to
 * AppLockProvider. selectedValue is shared between the dialog's list adapter, which checks the
 * matching row, and the confirm button, which saves it. The summary line is rebuilt from the
 * stored count on creation and after each save.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LockRelockSettingsActivity extends AppLockGuardActivity {

  private SwitchCompat lockSwitch;
  private TextView summaryView;

  /**
   * The choices shown in the dialog; list position n maps to values[n], so position 2 picks 3.
   */
  private final int[] values = {1, 2, 3, 4, 5};
  /**
   * The pending choice; each time the dialog opens it is reset to the stored count, and only the
   * confirm button saves it.
   */
  private int selectedValue;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bj);

    Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(getString(R.string.oh));
    toolbar.setNavigationIcon(R.drawable.sj);

    lockSwitch = (SwitchCompat) findViewById(R.id.n4);
    if (AppLockProvider.getIntruderSelfieEnabled()) {
      lockSwitch.setChecked(true);
    } else {
      lockSwitch.setChecked(false);
    }
    // Every toggle is written straight to the provider, with no confirm step.
    lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLockProvider.setIntruderSelfieEnabled(isChecked);
      }
    });

    RelativeLayout wrongAttemptCountLayout =
        (RelativeLayout) findViewById(R.id.n5);
    wrongAttemptCountLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        View dialogView = View.inflate(LockRelockSettingsActivity.this, R.layout.ev, null);

        selectedValue = AppLockProvider.getIntruderSelfieTriggerCount();

        ListView optionList = (ListView) dialogView.findViewById(R.id.a2w);
        final OptionAdapter adapter = new OptionAdapter();
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Redraws the list so the checkbox moves to the row just tapped.
            selectedValue = values[position];
            adapter.notifyDataSetChanged();
          }
        });

        final BaseDialog dialog = new BaseDialog.AlertBuilder(LockRelockSettingsActivity.this).setView(
            dialogView).create();

        dialogView.findViewById(R.id.a2x).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Saves the pending choice, then rebuilds the summary from the stored value rather
            // than from selectedValue.
            AppLockProvider.setIntruderSelfieTriggerCount(selectedValue);
            dialog.dismiss();
            updateSummary();
          }
        });

        // Cancel leaves the stored count unchanged, and the next opening discards the pending
        // value.
        dialogView.findViewById(R.id.a2y).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dialog.dismiss();
          }
        });

        showDialog(dialog);
      }
    });

    summaryView = (TextView) findViewById(R.id.n7);
    updateSummary();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The Up button closes the screen; super is still called afterwards.
      case android.R.id.home:
        finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  private void updateSummary() {
    int count = AppLockProvider.getIntruderSelfieTriggerCount();
    // A count of 1 uses R.string.on and any other count uses R.string.oo, each formatted with the
    // count; for example, 3 gives R.string.oo filled with 3.
    int resId = count == 1 ? R.string.on : R.string.oo;
    summaryView.setText(getString(resId, count));
  }

  class OptionAdapter extends BaseAdapter {

    private OptionAdapter() {}

    @Override public int getCount() {
      return values.length;
    }

    @Override public Object getItem(int position) {
      return values[position];
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Recycles rows through ViewHolder tags; the row whose value equals selectedValue is checked,
     * so at most one row is checked.
     */
    @Override public View getView(int position, View v, ViewGroup vg) {
      ViewHolder h = null;
      if (v == null) {
        v = View.inflate(MainApplication.getAppContext(), R.layout.h3, null);
        h = new ViewHolder();
        h.checkBox = (CheckBox) v.findViewById(R.id.dk);
        h.label = (TextView) v.findViewById(R.id.a_2);
        v.setTag(h);
      } else {
        h = (ViewHolder) v.getTag();
      }

      if (values[position] == selectedValue) {
        h.checkBox.setChecked(true);
      } else {
        h.checkBox.setChecked(false);
      }
      // Each row label uses the same string choice as updateSummary, so a row and the summary read
      // the same for a given count.
      h.label.setText(
          getString(values[position] == 1 ? R.string.on : R.string.oo, values[position]));
      return v;
    }

    class ViewHolder {
      CheckBox checkBox;
      TextView label;
    }
  }
}
