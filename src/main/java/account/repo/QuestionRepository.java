/*
 * Posts to "service/questions" with no body through ApiClient and turns the returned JSON array
 * into a list of QuestionItem, one per element and in server order, handed to the callback on the
 * main thread.
 */
package account.repo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import callback.ResultCallback;
import sdk.config.QuestionItem;

/**
 * Fetches the customer-service question tree from the server.
 */
public class QuestionRepository {

    public static void fetchQuestions(ResultCallback<List<QuestionItem>> callback) {
        ApiClient.post("service/questions", null, new ApiClient.Parser<List<QuestionItem>>() {
            @Override
            public List<QuestionItem> parse(Object data) throws JSONException {
                // Data that is not an array fails this cast, and null data fails at length();
                // ApiClient reports both as ERROR_DATA (-1). An empty array yields an empty list.
                JSONArray array = (JSONArray) data;
                List<QuestionItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(new QuestionItem(array.getJSONObject(i)));
                }
                return items;
            }
        }, callback);
    }
}
