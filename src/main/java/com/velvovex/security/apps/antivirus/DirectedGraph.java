/*
 * Stores a directed graph as a map from each node to its list of outgoing neighbours and orders
 * the nodes by a depth-first topological sort. Nodes must be added with addNode before addEdge can
 * link them. A node without outgoing edges maps to null rather than to an empty list. Neighbour
 * lists are taken from a pool and returned to it on clear. topologicalSort reuses one result list
 * and one in-progress set across calls, so each sort overwrites the list returned by the previous
 * one.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A directed graph data structure implementation with generic type node.
 *
 * @param <T> node type
 */
public final class DirectedGraph<T> {
    /**
     * Lists freed by clear go back here, and addEdge reuses them before allocating new ones.
     */
    private final ObjectPools.Pool<ArrayList<T>> listPool = new ObjectPools.FixedSizePool<>(10);
    private final IndexedArrayMap<T, ArrayList<T>> adjacency = new IndexedArrayMap<>();
    /**
     * Shared by every topologicalSort call and returned to the caller, not copied.
     */
    private final ArrayList<T> sortedResult = new ArrayList<>();
    private final HashSet<T> visiting = new HashSet<>();

    public void addNode(@NonNull T node) {
        if (!adjacency.containsKey(node)) {
            // A null value marks a node with no edges. A list is obtained only when its first edge
            // is added.
            adjacency.put(node, null);
        }
    }

    public boolean containsNode(@NonNull T node) {
        return adjacency.containsKey(node);
    }

    public void addEdge(@NonNull T node1, @NonNull T node2) {
        if (!adjacency.containsKey(node1) || !adjacency.containsKey(node2)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }
        ArrayList<T> edges = adjacency.get(node1);
        if (edges == null) {
            edges = obtainList();
            adjacency.put(node1, edges);
        }
        // Duplicate edges are kept, so adding A to B twice stores B twice.
        edges.add(node2);
    }

    @Nullable
    public List getOutgoingEdges(@NonNull T node) {
        // Null for a node without outgoing edges. Otherwise this is the graph's own list, so
        // changing it changes the graph.
        return adjacency.get(node);
    }


    @Nullable
    public List<T> getIncomingEdges(@NonNull T node) {
        // Scans every node's list, so the cost grows with the total number of edges. The result is
        // null, not empty, when no node points to this one.
        ArrayList<T> result = null;
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            final ArrayList<T> edges = adjacency.valueAt(i);
            if (edges != null && edges.contains(node)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(adjacency.keyAt(i));
            }
        }
        return result;
    }


    public boolean hasIncomingEdge(@NonNull T node) {
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            final ArrayList<T> edges = adjacency.valueAt(i);
            if (edges != null && edges.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            final ArrayList<T> edge = adjacency.valueAt(i);
            // Lists go back to the pool before the map is cleared, leaving no nodes or edges
            // behind.
            if (edge != null) {
                recycleList(edge);
            }
        }
        adjacency.clear();
    }


    @NonNull
    public ArrayList<T> topologicalSort() {
        // Each node is placed after every node it points to. Example: edges A to B and B to C
        // visit A, then B, then C, and add C, B, A in that order.
        sortedResult.clear();
        visiting.clear();
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            T key = adjacency.keyAt(i);
            visit(key, sortedResult, visiting);
        }
        return sortedResult;
    }

    private void visit(T key, ArrayList<T> sortedList, HashSet<T> visited) {
        // A node already placed is skipped. A node still on the current path means a cycle: with
        // edges A to B and B to A, visiting A reaches B, then finds A still in visited and throws.
        if (sortedList.contains(key)) {
            return;
        }
        if (visited.contains(key)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(key);
        ArrayList<T> edges = adjacency.get(key);
        if (edges != null) {
            for (int i = 0, size = edges.size(); i < size; i++) {
                final T node = edges.get(i);
                visit(node, sortedList, visited);
            }
        }
        // Removing the key after its neighbours are done keeps visited equal to the current path,
        // so reaching the node again by another route is not reported as a cycle.
        visited.remove(key);
        sortedList.add(key);
    }

    int getNodeCount() {
        return adjacency.size();
    }

    @NonNull
    private ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        return list == null ? new ArrayList<T>() : list;
    }

    private void recycleList(@NonNull ArrayList<T> list) {
        // Cleared before release so that a reused list starts empty.
        list.clear();
        listPool.release(list);
    }
}
