package remote;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import callback.ResultCallback;

/**
 * Asks the server for the product ids the pay channel offers (the "role types" of the payment
 * side).
 */
public class RoleApi {

    public static void requestRoleTypes(ResultCallback<List> callback) {
        ApiClient.post("role/types", null, new ApiClient.Parser<List>() {
            @Override
            public List parse(Object data) throws JSONException {
                JSONArray array = (JSONArray) data;
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
                return ids;
            }
        }, callback);
    }
}
