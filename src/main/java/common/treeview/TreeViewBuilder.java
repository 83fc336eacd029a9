/*
 * Turns a TreeView into nested vertical LinearLayouts, depth-first: each node gets a row holding
 * its holder's view, indented 16 dp per level, followed by a column with its children. Call the
 * setters before build. build reads collapsible, nodeStyle, nodeHolder and root when it runs,
 * while taps read collapsible and itemClickListener only when they happen. Holders are made by
 * reflection from the configured class.
 */
package common.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import common.tree.TreeView;

/**
 * Builds the view of a TreeView: one row per node, made by a holder of the given class, with the
 * children indented below it. A tap selects the node, opens or closes its children when
 * collapsible, and goes to the click listener.
 */
public class TreeViewBuilder {

    private final Activity activity;
    private boolean collapsible;
    /**
     * Passed as the defStyleRes of each row's LinearLayout; 0 applies no style.
     */
    private int nodeStyle;
    /**
     * The default holder shows each value as plain text.
     */
    private Class<? extends TreeView.TreeNodeHolder> nodeHolder = TreeView.TreeNodeHolder.class;
    private TreeView.TreeItemClickListener itemClickListener;
    private TreeView root;

    public TreeViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setNodeStyle(int nodeStyle) {
        this.nodeStyle = nodeStyle;
    }

    public void setNodeHolder(Class<? extends TreeView.TreeNodeHolder> nodeHolder) {
        this.nodeHolder = nodeHolder;
    }

    public void setItemClickListener(TreeView.TreeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRoot(TreeView root) {
        this.root = root;
    }

    /**
     * Each call makes new views and new holders for every node; a null or childless root gives an
     * empty column.
     */
    public View build() {
        LinearLayout list = newColumn();
        if (root != null) {
            for (TreeView child : root.getChildren()) {
                addNode(list, child, 0);
            }
        }
        return list;
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private void addNode(LinearLayout parent, final TreeView node, int depth) {
        final TreeView.TreeNodeHolder holder = newHolder();
        node.setNodeHolder(holder);
        LinearLayout row = new LinearLayout(activity, null, 0, nodeStyle);
        // Indentation is added to the style's left padding: at depth 2 and density 3.0, dp(16) is
        // 48, so 96 px are added.
        row.setPadding(row.getPaddingLeft() + dp(16) * depth, row.getPaddingTop(),
                row.getPaddingRight(), row.getPaddingBottom());
        row.addView(holder.createView(node, node.getValue()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The child column goes into the parent right after the row, so hiding it hides the whole
        // subtree; a leaf still gets an empty column.
        final LinearLayout childColumn = newColumn();
        for (TreeView child : node.getChildren()) {
            addNode(childColumn, child, depth + 1);
        }
        // Expanded state is reset on every build: a collapsible tree starts fully closed, any
        // other tree fully open.
        node.setExpanded(!collapsible);
        childColumn.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        parent.addView(childColumn);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                node.setSelected(true);
                v.setSelected(true);
                // The toggle runs before the listener, so the listener sees the new expanded
                // state.
                if (collapsible && !node.isLeaf()) {
                    node.setExpanded(!node.isExpanded());
                    childColumn.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(node, node.getValue());
                }
            }
        });
    }

    private TreeView.TreeNodeHolder newHolder() {
        try {
            // Needs a public constructor taking exactly a Context; the activity is passed, and a
            // failure is thrown out of build as IllegalStateException.
            return nodeHolder.getConstructor(android.content.Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No (Context) constructor in " + nodeHolder, e);
        }
    }

    private int dp(int value) {
        // The cast truncates: 16 at density 1.5 gives 24, and 16 at density 2.625 gives 42.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
