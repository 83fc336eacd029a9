package platform;

import java.util.concurrent.atomic.AtomicInteger;

import bean.LoginRequest;
import callback.ListCallback;
import host.FragmentRef;
import signin.PlatformSignIn;
import utils.DeviceUtils;

/**
 * Turns a login type into a LoginRequest: the device id for a visitor (1), the platform's
 * sign-in for Google (3), Facebook (4) and Huawei (6). Email (2) has its own pages.
 */
public class RequestSender {
    private static final RequestSender INSTANCE = new RequestSender();

    /** Bumped by cancelAll; a sign-in that ends under an older value is dropped. */
    private final AtomicInteger generation = new AtomicInteger();

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    public void send(FragmentRef ref, final int type, final ListCallback<LoginRequest> callback) {
        if (type == 1) {
            callback.onSuccess(newRequest(type, DeviceUtils.getDeviceId(), null, null));
            return;
        }
        if (type != 3 && type != 4 && type != 6) {
            callback.onError(-1, "Unsupported login type " + type);
            return;
        }
        final int started = generation.get();
        PlatformSignIn.signIn(ref.getActivity(), type, new PlatformSignIn.Callback() {
            @Override
            public void onSignedIn(String userId, String idToken, String displayName) {
                if (started == generation.get()) {
                    callback.onSuccess(newRequest(type, userId, idToken, displayName));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (started == generation.get()) {
                    callback.onError(code, message);
                }
            }
        });
    }

    public void cancelAll() {
        generation.incrementAndGet();
    }

    private static LoginRequest newRequest(int type, String uid, String token, String name) {
        LoginRequest request = new LoginRequest();
        request.setLoginType(type);
        request.setUid(uid);
        request.setToken(token);
        request.setName(name);
        return request;
    }
}
