package com.velvovex.security.apps.antivirus;

import java.util.List;
import java.util.Map;

/**
 * The contents a placement chooses among, by their keys; ContentHolder2 keeps and orders them.
 *
 * @param <T> the contents
 */
public class PlacementRegistry<T extends ContentBase> extends ContentHolder2<T> {

    /**
     * The chosen contents, highest priority first.
     */
    public static class SelectionResult<T extends ContentItem> extends ContentHolder2.SelectionResult<T> {
        public final List<T> contents;

        public SelectionResult(List<T> list, int adPosition) {
            super(list, adPosition);
            contents = items;
        }
    }

    public void registerContent(T content) {
        registerContent3(content);
    }

    public void unregisterContent(T content) {
        unregisterContent3(content);
    }

    /**
     * The registered contents that the priorities name, highest first.
     */
    @Override
    public SelectionResult<T> selectContents(Map<String, Integer> priorities) {
        ContentHolder2.SelectionResult<T> selection = super.selectContents(priorities);
        return new SelectionResult<>(selection.items, selection.higherWeightCount);
    }
}
