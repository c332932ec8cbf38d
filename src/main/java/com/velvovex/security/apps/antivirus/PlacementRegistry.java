package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contents a placement chooses among, by their keys; WeightedContentHolder keeps and orders them.
 * Listeners registered through registerContent may share a key (the battery placements ask each
 * in turn until one takes the event): all of them are chosen with their key, in registration order.
 *
 * @param <T> the contents
 */
public class PlacementRegistry<T extends ContentBase> extends WeightedContentHolder<T> {

    /**
     * The chosen contents, highest priority first.
     */
    public static class SelectionResult<T extends ContentItem> extends WeightedContentHolder.SelectionResult<T> {
        public final List<T> contents;

        public SelectionResult(List<T> list, int adPosition) {
            super(list, adPosition);
            contents = items;
        }
    }

    private final List<T> listeners = new ArrayList<>();

    public void registerContent(T content) {
        registerContentByKey(content);
        listeners.add(content);
    }

    public void unregisterContent(T content) {
        unregisterContentByKey(content);
        listeners.remove(content);
    }

    /**
     * The registered contents that the priorities name, highest first.
     */
    @Override
    public SelectionResult<T> selectContents(Map<String, Integer> priorities) {
        WeightedContentHolder.SelectionResult<T> selection = super.selectContents(priorities);
        List<T> contents = new ArrayList<>();
        for (T chosen : selection.items) {
            for (T listener : listeners) {
                if (listener.getContentKey().equals(chosen.getContentKey())) {
                    contents.add(listener);
                }
            }
            if (!contents.contains(chosen)) {
                contents.add(chosen);
            }
        }
        return new SelectionResult<>(contents, selection.higherWeightCount);
    }
}
