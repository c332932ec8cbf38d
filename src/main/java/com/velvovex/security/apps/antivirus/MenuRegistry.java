/*
 * Lazily built singleton that owns the menu sections, starting with one section titled R.string.zc
 * that holds a language row and a row editing the flag read by
 * SettingsProvider.isCelsiusTemperatureUnit. When these sections are given to AntivirusAdapter,
 * that title matches the adapter's debug check, so the header becomes a DebugConfigItem.
 * VirusInfoItem opens LanguageSettingActivity. AutoUpdateItem shows a two-option dialog, saves the
 * choice through SettingsProvider.setTemperatureUnitFlag and refreshes the adapter whenever that
 * dialog is dismissed.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class MenuRegistry {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built registry to
     * other threads.
     */
    private static volatile MenuRegistry instance;
    /**
     * Sections in insertion order; addSection appends and nothing here removes.
     */
    private List<MenuSection> sections = new ArrayList<>();

    private MenuRegistry() {
        buildSections();
    }

    private void buildSections() {
        MenuSection debugSection = new MenuSection(R.string.zc);
        debugSection.addItem(new VirusInfoItem());
        debugSection.addItem(new AutoUpdateItem());
        addSection(debugSection);
    }

    public static MenuRegistry getInstance() {
        // The outer check skips locking once built; the inner one, under the lock, stops two
        // threads that both saw null from building two registries.
        if (instance == null) {
            synchronized (MenuRegistry.class) {
                if (instance == null) {
                    instance = new MenuRegistry();
                }
            }
        }
        return instance;
    }

    public void addSection(MenuSection section) {
        // Null is ignored; adding the same section twice lists it twice.
        if (section != null) sections.add(section);
    }

    public List<MenuSection> getSections() {
        // Returns null instead of an empty list, and AntivirusAdapter builds no rows from null.
        // Otherwise the registry's own list is returned, so changes made by a caller change the
        // registry.
        return sections.size() > 0 ? sections : null;
    }

    /**
     * Row titled R.string.a1r whose subtitle names the current language; a tap opens
     * LanguageSettingActivity.
     */
    class VirusInfoItem implements ListItem {

        private VirusInfoItem() {
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return newMenuHolder(context, adapter, parent);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return MenuItemHolder.getLayoutId();
        }

        public MenuItemHolder newMenuHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            return new MenuItemHolder(MenuItemHolder.inflate(context));
        }

        @Override
        public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MenuItemHolder) {
                MenuItemHolder itemHolder = (MenuItemHolder) holder;
                itemHolder.titleView.setText(context.getResources().getString(R.string.a1r));
                // Recomputed on every bind, so a rebind after a language change shows the new
                // name.
                itemHolder.subtitleView.setText(LanguageUtils.getLanguageName(LanguageUtils.getLanguage()));
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, LanguageSettingActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the bind context is
                        // not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void release() {
        }
    }

    /**
     * Row titled R.string.a1p whose subtitle reflects isCelsiusTemperatureUnit (a1k when true, a1o
     * when false); a tap opens a dialog that changes that flag.
     */
    class AutoUpdateItem implements ListItem<RecyclerView.ViewHolder> {
        /**
         * The dialog most recently created by a tap; each tap replaces it, and release dismisses
         * it if still showing.
         */
        private BaseDialog dialog;

        private AutoUpdateItem() {
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return MenuItemHolder.getLayoutId();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
            // Builds the holder directly, with no helper method; it must stay a MenuItemHolder
            // because other rows share this layout id.
            return new MenuItemHolder(MenuItemHolder.inflate(context));
        }

        @Override
        public void bindViewHolder(final Context context, final AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MenuItemHolder) {
                MenuItemHolder itemHolder = (MenuItemHolder) holder;
                itemHolder.titleView.setText(context.getResources().getString(R.string.a1p));
                itemHolder.subtitleView.setText(SettingsProvider.isCelsiusTemperatureUnit(context)
                        ? context.getString(R.string.a1k) : context.getString(R.string.a1o));
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAutoUpdateDialog(context, adapter);
                    }
                });
            }
        }

        @Override
        public void release() {
            // Dropping the reference after dismissing lets a later release do nothing.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }

        /**
         * Shows two radio options preset from the stored flag. The positive button saves whether
         * the first option is checked, and the negative button only closes. Any dismissal then
         * rebinds the adapter so the row's subtitle matches the saved value.
         */
        private void showAutoUpdateDialog(final Context context, final AntivirusAdapter adapter) {
            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setTitle(context.getString(R.string.a1n));

            View content = LayoutInflater.from(context).inflate(R.layout.mj, null);
            final RadioButton radioButtonEnable = (RadioButton) content.findViewById(R.id.ar0);
            final RadioButton radioButtonDisable = (RadioButton) content.findViewById(R.id.ar2);
            final View autoUpdateEnable = content.findViewById(R.id.aqz);
            final View autoUpdateDisable = content.findViewById(R.id.ar1);

            // Preset only when both buttons exist in the layout; true checks the first option,
            // false the second.
            if (radioButtonEnable != null && radioButtonDisable != null) {
                if (SettingsProvider.isCelsiusTemperatureUnit(context)) {
                    radioButtonEnable.setChecked(true);
                    radioButtonDisable.setChecked(false);
                } else {
                    radioButtonDisable.setChecked(true);
                    radioButtonEnable.setChecked(false);
                }
            }
            builder.setView(content);

            String positiveText = context.getString(R.string.sl);
            SpannableString spanStr = new SpannableString(positiveText);
            // The span covers the whole label, from 0 to its length, so all of the button text
            // uses the sans-serif-medium family.
            spanStr.setSpan(new TypefaceSpan("sans-serif-medium"), 0, positiveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setPositiveButton(spanStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (radioButtonEnable != null) {
                        // Saves true when the first option is checked and false otherwise; nothing
                        // is saved if that button is missing from the layout.
                        SettingsProvider.setTemperatureUnitFlag(context, radioButtonEnable.isChecked());
                    }
                }
            });
            String negativeText = context.getString(R.string.fa);
            SpannableString spanStrNegative = new SpannableString(negativeText);
            spanStrNegative.setSpan(new TypefaceSpan("sans-serif-medium"), 0, negativeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setNegativeButton(spanStrNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Stored before listeners are set so release can dismiss it while it is open.
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Each row click checks its own button and unchecks the other, so exactly one
                    // stays selected; the rows get listeners only when all four views exist.
                    if (radioButtonEnable != null && radioButtonDisable != null && autoUpdateEnable != null && autoUpdateDisable != null) {
                        autoUpdateEnable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                radioButtonEnable.setChecked(true);
                                radioButtonDisable.setChecked(false);
                            }
                        });
                        autoUpdateDisable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                radioButtonDisable.setChecked(true);
                                radioButtonEnable.setChecked(false);
                            }
                        });
                    }

                    ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).
                            setTextColor(ThemeColors.getPrimaryColor());
                    ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).
                            setTextColor(ColorCompat.getColor(context, R.color.jp));
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, including the negative button, so rows rebind and
                    // the subtitle shows any saved change.
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
        }
    }
}
