package util;

import android.content.Context;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

/**
 * Turns error codes into the text shown to the user, and login types into labels for logs.
 */
public class ErrorMessages {
    /**
     * Known codes give their localized text; other codes give msg, or the data-exception text
     * when msg is empty.
     */
    public static String getMessage(int code, String msg) {
        Context context = SdkEntry.getApplication();
        String name;
        switch (code) {
            case -3:
                name = "R.string.sf_error_network_error";
                break;
            case 1018:
                name = "R.string.sf_cancel_account_wait_review";
                break;
            case 1019:
                name = "R.string.sf_cancel_account_order_ongoing";
                break;
            case 1020:
                name = "R.string.sf_cancel_account_interval_days";
                break;
            case 1023:
                name = "R.string.sf_refund_forbid_tips";
                break;
            default:
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
                name = "R.string.sf_error_data_exception";
        }
        return context == null ? (TextUtils.isEmpty(msg) ? name : msg) : ResourceUtils.getString(context, name);
    }

    /**
     * The name of a login type (1 visitor, 2 email, 3 google, 4 facebook, 6 huawei).
     */
    public static String getLoginTypeName(int type) {
        switch (type) {
            case 1:
                return "Visitor";
            case 2:
                return "Email";
            case 3:
                return "Google";
            case 4:
                return "Facebook";
            case 6:
                return "Huawei";
            default:
                return "Type " + type;
        }
    }
}
