/*
 * Holds one node of a tree: a value, an ordered child list with a link back to the parent, and the
 * view state (holder, selected, expanded) that TreeViewBuilder writes while building and handling
 * taps. addChild links nodes by setting the parent and then appending. A root from createRoot has
 * a null value, and TreeViewBuilder starts from its children without making a row for it.
 */
package common.tree;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown by common.treeview.TreeViewBuilder: a value, its children, and the holder
 * that made its view.
 */
public class TreeView {

    private final Object value;
    /**
     * getChildren hands out this list itself; a child added to it directly gets no parent link.
     */
    private final List<TreeView> children = new ArrayList<>();
    private TreeView parent;
    private TreeNodeHolder nodeHolder;
    private boolean selected;
    private boolean expanded;

    public TreeView(Object value) {
        this.value = value;
    }

    /**
     * The invisible root; its children are the top-level nodes.
     */
    public static TreeView createRoot() {
        return new TreeView(null);
    }

    public void addChild(TreeView child) {
        // The back link is set before appending; adding the same child twice lists it twice.
        child.parent = this;
        children.add(child);
    }

    public List<TreeView> getChildren() {
        return children;
    }

    public TreeView getParent() {
        return parent;
    }

    public Object getValue() {
        return value;
    }

    /**
     * TreeViewBuilder checks this so a tap on a leaf never toggles its expanded state.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public TreeNodeHolder getNodeHolder() {
        return nodeHolder;
    }

    /**
     * Written on every TreeViewBuilder build, so a rebuild replaces the holder from the earlier
     * one.
     */
    public void setNodeHolder(TreeNodeHolder nodeHolder) {
        this.nodeHolder = nodeHolder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * TreeViewBuilder resets this on each build and flips it on taps when the tree is collapsible.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public interface TreeItemClickListener {
        /**
         * Gets the tapped node together with its value, the same object as getValue.
         */
        void onItemClick(TreeView treeView, Object value);
    }

    /**
     * Makes the view of one node. Subclasses need a public (Context) constructor.
     */
    public static class TreeNodeHolder {
        private final Context context;

        public TreeNodeHolder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * The default view shows String.valueOf of the value, so a null value shows the text
         * "null".
         */
        public View createView(TreeView treeView, Object value) {
            TextView view = new TextView(context);
            view.setText(String.valueOf(value));
            return view;
        }
    }
}
