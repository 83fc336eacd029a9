/*
 * Shows a help panel sized to a share of the screen, with a close button, an optional contact row
 * and a chat-like list of answers. onCreateView builds the panel, then loadQuestions fetches the
 * question list. The result is posted to the main thread, where showQuestions turns it into a
 * collapsible tree placed in the list's header. Tapping a tree node appends that question and its
 * answer to QuestionAdapter and scrolls to it. listView, adapter and inflater are shared across
 * these steps, so listView must be found before loading starts.
 */
package account.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

import account.manager.AccountManager;
import account.repo.QuestionRepository;
import account.ui.base.BaseFragment;
import common.tree.TreeView;
import common.treeview.TreeViewBuilder;
import util.ResourceUtils;
import sdk.base.BaseListener;
import callback.ResultCallback;
import sdk.config.QuestionItem;
import entity.SdkConfig;
import sdk.main.MainThread;

public class ServiceCenterFragment extends BaseFragment {

    /**
     * Final and created with the fragment, so appended entries last as long as this fragment
     * instance; nothing removes them.
     */
    private final QuestionAdapter adapter = new QuestionAdapter();

    private ListView listView;

    /**
     * Set in onCreateView; showQuestions makes one from the activity if it is still null.
     */
    private LayoutInflater inflater;

    private ServiceCenterListener listener;

    /**
     * Mirrors the QuestionItem hierarchy as TreeView nodes under a fresh root, each drawn by
     * QuestionNodeBinder; the builder is fully configured before setRoot and build are called.
     */
    private View buildTree(List<QuestionItem> questions) {
        TreeViewBuilder builder = new TreeViewBuilder(activity);
        builder.setCollapsible(true);
        builder.setNodeStyle(ResourceUtils.getResourceId(activity, "R.style.SFTreeNodeStyle"));
        builder.setNodeHolder(QuestionNodeBinder.class);
        builder.setItemClickListener(new TreeView.TreeItemClickListener() {

            @Override
            public void onItemClick(TreeView treeView, Object objectValue) {
                // Recolors the text of the holder returned by the callback's TreeView before the
                // entry is added to the list.
                QuestionNodeBinder holder = (QuestionNodeBinder) treeView.getNodeHolder();
                holder.applyCommonTextColor();
                appendMessage((QuestionItem) objectValue);
            }
        });
        TreeView treeRoot = TreeView.createRoot();
        for (QuestionItem item : questions) {
            addTreeNodes(treeRoot, item);
        }
        builder.setRoot(treeRoot);
        return builder.build();
    }

    /**
     * Sets width and height from the screen size: 85% by 75% in portrait, 75% by 85% in landscape.
     * For a 1080×2340 portrait screen that gives 918×1755 pixels. Any other orientation value
     * leaves the params unchanged. The view's layout params must be MarginLayoutParams or the cast
     * fails.
     */
    private void adjustDialogSize(View parent) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {        // 竖屏
            layoutParams.width = (int) (metrics.widthPixels * 0.85f);
            layoutParams.height = (int) (metrics.heightPixels * 0.75f);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (metrics.widthPixels * 0.75f);
            layoutParams.height = (int) (metrics.heightPixels * 0.85f);
        }
        parent.setLayoutParams(layoutParams);
    }

    private void appendMessage(QuestionItem item) {
        // An item without both a question and an answer is not added, so tapping such a node only
        // recolors it. A node tapped twice is appended twice.
        if (TextUtils.isEmpty(item.getQuestion()) || TextUtils.isEmpty(item.getAnswer())) {
            return;
        }
        adapter.addItem(item);
        // getCount on the ListView includes the header, so with the header and three entries it
        // returns 4, and position 3 is the newest entry.
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Depth-first: each node is attached before its children, so sibling order follows list order.
     * Recursion depth equals the nesting depth of the items.
     */
    private void addTreeNodes(TreeView parent, QuestionItem item) {
        TreeView currentNode = new TreeView(item);
        parent.addChild(currentNode);
        List<QuestionItem> children = item.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        for (QuestionItem child : children) {
            addTreeNodes(currentNode, child);
        }
    }

    private void showQuestions(List<QuestionItem> questions) {
        // The result arrives after a fetch, so the activity may be gone by then; building views is
        // skipped in that case.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
        View treeView = buildTree(questions);
        int layoutId = ResourceUtils.getResourceId(activity, "R.layout.sf_layout_service_chat_question");
        View headerView = inflater.inflate(layoutId, listView, false);
        ViewGroup questionGroup = ResourceUtils.findView(headerView, "R.id.sf_service_questions");
        questionGroup.addView(treeView);
        // The header is added before the adapter is set, since older ListView versions accept
        // header views only before an adapter exists.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    private void loadQuestions() {
        // With no config or an empty customer URL nothing is fetched and no loading indicator is
        // shown, leaving the list without a header or an adapter.
        SdkConfig config = AccountManager.getInstance().getSdkConfig();
        if (config == null || TextUtils.isEmpty(config.getCustomerUrl())) {
            return;
        }
        showLoading();
        QuestionRepository.fetchQuestions(new ResultCallback<List<QuestionItem>>() {

            @Override
            public void onSuccess(List<QuestionItem> result) {
                MainThread.post(new Runnable() {

                    @Override
                    public void run() {
                        // Drops the result when the fragment is no longer attached, so
                        // showQuestions never runs for a removed fragment.
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        hideLoading();
                        showQuestions(result);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                MainThread.post(new Runnable() {

                    @Override
                    public void run() {
                        // On failure only the loading indicator is removed; the list stays empty
                        // and no retry is made.
                        hideLoading();
                    }
                });
            }
        });
    }

    public void setListener(ServiceCenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation-dependent size after a rotation; requireView throws if no
        // view exists yet.
        adjustDialogSize(requireView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        int layoutId = ResourceUtils.getResourceId(activity, "R.layout.sf_layout_service_center");
        View view = inflater.inflate(layoutId, parent, false);
        adjustDialogSize(view);
        View ivClose = ResourceUtils.findView(view, "R.id.sf_service_close");
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        final String contactInfo = AccountManager.getInstance().getCustomerServiceContact();
        View tvContact = ResourceUtils.findView(view, "R.id.sf_service_contact");
        // With no contact string, the whole row that holds the contact view is hidden.
        if (TextUtils.isEmpty(contactInfo)) {
            ViewGroup parentView = (ViewGroup) tvContact.getParent();
            parentView.setVisibility(View.GONE);
        } else {
            tvContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onContact(contactInfo);
                    }
                }
            });
        }
        // listView must be assigned before loadQuestions, whose callbacks call showQuestions and
        // appendMessage on it.
        listView = ResourceUtils.findView(view, "R.id.sf_service_questions");
        loadQuestions();
        return view;
    }

    public interface ServiceCenterListener extends BaseListener {

        void onContact(String contactInfo);
    }

    /**
     * Builds a plain TextView for each tree node showing the item's question; TreeViewBuilder
     * receives this class and creates the instances itself.
     */
    public static class QuestionNodeBinder extends TreeView.TreeNodeHolder {

        /**
         * Holds the view from the latest createNodeView call; applyCommonTextColor recolors that
         * view and needs it to have been created first.
         */
        private TextView textView;

        public QuestionNodeBinder(Context context) {
            super(context);
        }

        @Override
        public View createView(TreeView treeView, Object objectValue) {
            QuestionItem item = (QuestionItem) objectValue;
            return createNodeView(treeView, item);
        }

        public View createNodeView(TreeView treeView, QuestionItem item) {
            textView = new TextView(getContext());
            textView.setText(item.getQuestion());
            textView.setTextSize(14);
            textView.setLineSpacing(0, 1.2f);
            textView.setTextColor(ResourceUtils.getColor(getContext(), "R.color.sf_primary_text"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMinHeight(ResourceUtils.dp2px(getContext(), 24f));
            textView.setSelected(treeView.isSelected());
            textView.setLongClickable(false);
            return textView;
        }

        public void applyCommonTextColor() {
            textView.setTextColor(ResourceUtils.getColor(getContext(), "R.color.sf_common_text"));
        }
    }

    /**
     * Append-only list behind the answer rows; addItem notifies the ListView so the new row is
     * drawn at once.
     */
    private static class QuestionAdapter extends BaseAdapter {

        private final List<QuestionItem> items = new ArrayList<>();

        public void addItem(QuestionItem item) {
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public QuestionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which holds because entries are never removed or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            QuestionItem item = getItem(position);
            QuestionViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag, so the view lookups run once per
            // inflated row.
            if (convertView == null) {
                int layoutId = ResourceUtils.getResourceId(context, "R.layout.sf_layout_service_chat_answer");
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new QuestionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder) convertView.getTag();
            }
            // Both texts are rebound on every call, because a recycled row still shows its
            // previous entry.
            holder.question.setText(new SpannableString(item.getQuestion()));
            holder.answer.setText(new SpannableString(item.getAnswer()));
            return convertView;
        }

        private static class QuestionViewHolder {

            final ImageView header;

            final TextView question;

            final TextView answer;

            private QuestionViewHolder(View view) {
                header = ResourceUtils.findView(view, "R.id.sf_service_header");
                question = ResourceUtils.findView(view, "R.id.sf_service_question");
                answer = ResourceUtils.findView(view, "R.id.sf_service_answer");
            }
        }
    }
}
