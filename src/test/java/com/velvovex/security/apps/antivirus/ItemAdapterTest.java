package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    static class Row extends FlexibleItem<BaseViewHolder> {
        final String text;

        Row(String text) {
            this.text = text;
        }

        @Override
        public BaseViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new BaseViewHolder(new TextView(parent.getContext()), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, BaseViewHolder holder, int position, List payloads) {
            ((TextView) holder.itemView).setText(text);
        }
    }

    static class Group extends Row implements ExpandableItem, ExpandableParent {
        private boolean expanded;
        private final List<Row> children;

        Group(String text, boolean expanded, Row... children) {
            super(text);
            this.expanded = expanded;
            this.children = new ArrayList<>(Arrays.asList(children));
        }

        @Override
        public BaseViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new BaseHeaderHolder(new TextView(parent.getContext()), adapter);
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public List getSubItems() {
            return children;
        }
    }

    private RecyclerView attach(ItemAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void expandedGroupsShowTheirSubItemsAndAClickOnTheHeaderTogglesThem() {
        Row a1 = new Row("a1");
        Row a2 = new Row("a2");
        Group a = new Group("a", true, a1, a2);
        Group b = new Group("b", false, new Row("b1"));
        ItemAdapter<Row> adapter = new ItemAdapter<Row>(Arrays.<Row>asList(a, b));
        RecyclerView list = attach(adapter);

        assertEquals(4, adapter.getItemCount());
        assertSame(a1, adapter.getItem(1));
        assertSame(b, adapter.getItem(3));
        assertEquals("a2", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(a.isExpanded());
        assertEquals(2, adapter.getItemCount());
        assertSame(b, adapter.getItem(1));

        adapter.expand(1);
        assertTrue(b.isExpanded());
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.getHeaderItems().size());
    }

    @Test
    public void removingAnExpandedGroupRemovesItsSubItemsAndShiftsTheSelection() {
        Group a = new Group("a", true, new Row("a1"), new Row("a2"));
        Row c = new Row("c");
        ItemAdapter<Row> adapter = new ItemAdapter<Row>(Arrays.<Row>asList(a, c));
        attach(adapter);
        adapter.setItemSelected(3, true);

        adapter.removeItem(0);

        assertEquals(1, adapter.getItemCount());
        assertSame(c, adapter.getItem(0));
        assertTrue(adapter.isItemSelected(0));
        assertEquals(-1, adapter.getGlobalPositionOf(a));
    }

    @Test
    public void autoCollapseClosesTheOtherGroupOfTheSameLevel() {
        Group a = new Group("a", true, new Row("a1"));
        Group b = new Group("b", false, new Row("b1"), new Row("b2"));
        ItemAdapter<Row> adapter = new ItemAdapter<Row>(Arrays.<Row>asList(a, b));
        attach(adapter);
        adapter.setAutoCollapse(true);

        adapter.expand(adapter.getGlobalPositionOf(b));

        assertFalse(a.isExpanded());
        assertTrue(b.isExpanded());
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, adapter.getGlobalPositionOf((Row) b.getSubItems().get(0)));
    }
}
