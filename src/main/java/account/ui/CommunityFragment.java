/*
 * Builds the community panel from a layout and wires a close button plus five social-link buttons.
 * Each link button is wired only when the social config from AccountManager exists and holds a
 * non-empty value for that network. Otherwise the button is hidden. Every click goes first to
 * Tracker.onClick and then, if a listener has been set, to onClose or to onLinkSelected with the
 * value of socialConfig.getLink for that network's key. With no listener, clicks are only tracked.
 */
package account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import account.ui.base.BaseFragment;
import sdk.base.BaseListener;
import util.ResourceUtils;

import com.bytedance.applog.tracker.Tracker;

import account.manager.AccountManager;
import config.ClientConfig;

/**
 * SDK community screen.
 */
public class CommunityFragment extends BaseFragment {
    /**
     * This is optional. Each handler reads it at click time and checks it for null, so a listener
     * set after onCreateView still receives clicks.
     */
    private CommunityListener listener;

    /**
     * Set community listener.
     *
     * @param listener CommunityListener.
     */
    public void setListener(CommunityListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view below are looked up by resource name through ResourceUtils,
        // using the context held by BaseFragment.
        View view = inflater.inflate(ResourceUtils.getResourceId(context,"R.layout.sf_layout_gamer_community"), container, false);
        ResourceUtils.findView(view, "R.id.sf_community_close")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
        // The config is read once each time the view is built. It is final so the click handlers
        // can capture it, and a config that changes later only shows after the view is rebuilt.
        final ClientConfig.SocialConfig socialConfig = AccountManager.getInstance().getSocialConfig();
        View facebook = ResourceUtils.findView(view, "R.id.sf_community_facebook");
        // The same rule holds for all five buttons: a null config or an empty value hides the
        // button. For example, a config whose only non-empty value is the discord one leaves four
        // buttons gone and one clickable.
        if (socialConfig != null && !TextUtils.isEmpty(socialConfig.getFacebook())) {
            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        // The value sent to the listener comes from getLink with a lowercase key,
                        // not from the getter tested in the condition above.
                        listener.onLinkSelected(socialConfig.getLink("facebook"));
                    }
                }
            });
        } else {
            // GONE, unlike INVISIBLE, drops the button from the layout, so the remaining buttons
            // close up the space.
            facebook.setVisibility(View.GONE);
        }
        View discord = ResourceUtils.findView(view, "R.id.sf_community_discord");
        if (socialConfig != null && !TextUtils.isEmpty(socialConfig.getDiscord())) {
            discord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkSelected(socialConfig.getLink("discord"));
                    }
                }
            });
        } else {
            discord.setVisibility(View.GONE);
        }
        View instagram = ResourceUtils.findView(view, "R.id.sf_community_instagram");
        if (socialConfig != null && !TextUtils.isEmpty(socialConfig.getInstagram())) {
            instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkSelected(socialConfig.getLink("instagram"));
                    }
                }
            });
        } else {
            instagram.setVisibility(View.GONE);
        }
        View twitter = ResourceUtils.findView(view, "R.id.sf_community_twitter");
        if (socialConfig != null && !TextUtils.isEmpty(socialConfig.getTwitter())) {
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkSelected(socialConfig.getLink("twitter"));
                    }
                }
            });
        } else {
            twitter.setVisibility(View.GONE);
        }
        View line = ResourceUtils.findView(view, "R.id.sf_community_line");
        if (socialConfig != null && !TextUtils.isEmpty(socialConfig.getLine())) {
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onLinkSelected(socialConfig.getLink("line"));
                    }
                }
            });
        } else {
            line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Callbacks from the community screen.
     */
    public interface CommunityListener extends BaseListener {
        /**
         * Receives whatever getLink returned for the tapped network; closing the panel arrives
         * through onClose, which the click handler above calls.
         */
        void onLinkSelected(String target);
    }
}
