/*
 * Shows a tip panel for visitor accounts that offers linking or switching accounts, with each
 * action forwarded to the listener. The linked flag picks one of two button groups and is read
 * only in onCreateView, so setLinked must be called before the view is created. With a null
 * listener, every button does nothing beyond the Tracker call.
 */
package account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;

import account.ui.base.BaseFragment;
import util.ResourceUtils;
import sdk.base.BaseListener;

public class VisitorTipsFragment extends BaseFragment {

    private VisitorTipsListener listener;

    /**
     * Read once in onCreateView; changing it later has no effect on a view that already exists.
     */
    private boolean linked;

    public void setListener(VisitorTipsListener listener) {
        this.listener = listener;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int layoutId = ResourceUtils.getResourceId(activity, "R.layout.sf_layout_visitor_tips");
        View view = inflater.inflate(layoutId, parent, false);
        View ivClose = ResourceUtils.findView(view, "R.id.sf_visitor_close");
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // Only the chosen group is made visible here; the other keeps the visibility set by the
        // layout.
        if (linked) {
            ResourceUtils.findView(view, "R.id.sf_visitor_link_actions").setVisibility(View.VISIBLE);
            ResourceUtils.findView(view, "R.id.sf_visitor_link_account1").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkAccount();
                    }
                }
            });
            ResourceUtils.findView(view, "R.id.sf_visitor_switch_account1").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onSwitchAccount();
                    }
                }
            });
            // The ignore button closes the panel in the same way as the close icon.
            ResourceUtils.findView(view, "R.id.sf_visitor_link_ignore").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        } else {
            // This group offers link and switch actions only, with no ignore button.
            ResourceUtils.findView(view, "R.id.sf_visitor_switch_actions").setVisibility(View.VISIBLE);
            ResourceUtils.findView(view, "R.id.sf_visitor_link_account2").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkAccount();
                    }
                }
            });
            ResourceUtils.findView(view, "R.id.sf_visitor_switch_account2").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onSwitchAccount();
                    }
                }
            });
        }
        return view;
    }

    public interface VisitorTipsListener extends BaseListener {

        void onSwitchAccount();

        void onLinkAccount();
    }
}
