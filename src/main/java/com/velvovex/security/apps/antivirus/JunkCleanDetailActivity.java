package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the junk scan: every item JunkSweeper found, checked or not, with the size of what is
 * checked. Clean removes the checked items and opens the done page. System junk needs the
 * accessibility service, which HiddenJunkDialog offers before the first clean.
 */
public class JunkCleanDetailActivity extends AppCompatActivity {

    private final List<JunkWrapper> junkWrappers = new ArrayList<>();
    private TextView selectedSizeView;
    private RecyclerView.Adapter<JunkViewHolder> adapter;
    private boolean hiddenJunkOffered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_clean_detail);
        selectedSizeView = (TextView) findViewById(R.id.junk_detail_selected_size);
        buildWrappers(JunkSweeper.getInstance().getJunkResult());

        RecyclerView list = (RecyclerView) findViewById(R.id.junk_detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<JunkViewHolder>() {
            @Override
            public JunkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new JunkViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.junk_clean_detail_item, parent, false));
            }

            @Override
            public void onBindViewHolder(JunkViewHolder holder, int position) {
                holder.bind(junkWrappers.get(position));
            }

            @Override
            public int getItemCount() {
                return junkWrappers.size();
            }
        };
        list.setAdapter(adapter);

        findViewById(R.id.junk_detail_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldOfferHiddenJunk()) {
                    hiddenJunkOffered = true;
                    new HiddenJunkDialog(JunkCleanDetailActivity.this).show();
                    return;
                }
                clean();
            }
        });
        onJunkSelectionChanged();
    }

    private void buildWrappers(JunkCollection result) {
        junkWrappers.clear();
        for (HSAppSysCache cache : result.getAppSysCaches()) {
            junkWrappers.add(new SystemJunkWrapper(cache));
        }
        for (HSAppMemory memory : result.getAppMemories()) {
            junkWrappers.add(new MemoryJunkWrapper(memory));
        }
        List<AppJunkWrapper> appWrappers = new ArrayList<>();
        for (HSAppJunkCache cache : result.getAppJunkCaches()) {
            AppJunkWrapper owner = null;
            for (AppJunkWrapper wrapper : appWrappers) {
                if (wrapper.getPackageName() != null && wrapper.getPackageName().equals(cache.getPackageName())) {
                    owner = wrapper;
                    break;
                }
            }
            if (owner == null) {
                appWrappers.add(new AppJunkWrapper(cache));
            } else {
                owner.addCache(cache);
            }
        }
        junkWrappers.addAll(appWrappers);
        List<AdJunkWrapper> adWrappers = new ArrayList<>();
        for (HSPathFileCache cache : result.getPathFileCaches()) {
            boolean added = false;
            for (AdJunkWrapper wrapper : adWrappers) {
                if (wrapper.addCacheIfMatches(cache)) {
                    added = true;
                    break;
                }
            }
            if (!added) {
                adWrappers.add(new AdJunkWrapper(cache));
            }
        }
        junkWrappers.addAll(adWrappers);
    }

    /**
     * On Android 6 and later system caches are cleaned through the accessibility service; the
     * dialog is offered once, when unchecked system junk is left and the service is off.
     */
    private boolean shouldOfferHiddenJunk() {
        if (hiddenJunkOffered || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionManager.getInstance().isAccessibilityEnabled()) {
            return false;
        }
        for (JunkWrapper wrapper : junkWrappers) {
            if (SystemJunkWrapper.TYPE.equals(wrapper.getCategory()) && !wrapper.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void clean() {
        long cleanedSize = JunkCleanUtils.selectedSize(junkWrappers);
        JunkCleanUtils.cleanSelected(junkWrappers);
        PromoteUtil.startPromoteActivity(this, "JunkClean", getString(R.string.ga),
                new FileSizeFormatter(cleanedSize).formatted, "");
        finish();
    }

    public List<JunkWrapper> getJunkWrappers() {
        return junkWrappers;
    }

    public void onJunkSelectionChanged() {
        selectedSizeView.setText(new FileSizeFormatter(JunkCleanUtils.selectedSize(junkWrappers)).formatted);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the row on the ignore list of its kind, as the ignore list's delete takes it off, and
     * takes it out of this result.
     */
    private void ignore(JunkWrapper wrapper) {
        if (wrapper instanceof SystemJunkWrapper) {
            JunkCleanChecker.addIgnoredSystemJunk(wrapper.getPackageName());
        } else if (wrapper instanceof AdJunkWrapper) {
            JunkCleanChecker.addIgnoredAdJunk(wrapper.getTitle());
        } else if (wrapper instanceof AppJunkWrapper && !((AppJunkWrapper) wrapper).getCaches().get(0).isInstalled()) {
            JunkCleanChecker.addIgnoredResidualJunk(new CacheKey(wrapper.getPackageName(), wrapper.getTitle()));
        } else if (wrapper instanceof AppJunkWrapper) {
            IgnoreRule rule = new IgnoreRule(wrapper.getPackageName(), wrapper.getTitle());
            for (HSAppJunkCache cache : ((AppJunkWrapper) wrapper).getCaches()) {
                rule.addIgnoredName(cache.getCachePath());
            }
            JunkCleanChecker.addIgnoredAppJunk(rule);
        }
        junkWrappers.remove(wrapper);
        onJunkSelectionChanged();
    }

    class JunkViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView sizeView;
        final CheckBox checkBox;
        final View ignoreView;

        JunkViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.junk_detail_item_title);
            sizeView = (TextView) itemView.findViewById(R.id.junk_detail_item_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.junk_detail_item_check);
            ignoreView = itemView.findViewById(R.id.junk_detail_item_ignore);
        }

        void bind(final JunkWrapper wrapper) {
            titleView.setText(wrapper.getTitle());
            sizeView.setText(new FileSizeFormatter(wrapper.getTotalSize()).formatted);
            // Memory has no ignore list.
            ignoreView.setVisibility(wrapper instanceof MemoryJunkWrapper ? View.GONE : View.VISIBLE);
            ignoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ignore(wrapper);
                }
            });
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(wrapper.isSelected());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    wrapper.setChecked(isChecked);
                    selectedSizeView.setText(new FileSizeFormatter(JunkCleanUtils.selectedSize(junkWrappers)).formatted);
                }
            });
        }
    }
}
