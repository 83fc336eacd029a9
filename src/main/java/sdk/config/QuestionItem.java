/*
 * Builds the question tree recursively from one JSON object: each node keeps its question and
 * answer text and one child node for each object in its children array, down to any depth.
 */
package sdk.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the customer-service question tree. JSON keys: question, answer, children.
 */
public class QuestionItem {
    private final String question;
    private final String answer;
    private final List<QuestionItem> children = new ArrayList<>();

    public QuestionItem(JSONObject json) {
        // The null fallback leaves question and answer null when their keys are absent.
        this.question = json.optString("question", null);
        this.answer = json.optString("answer", null);
        JSONArray items = json.optJSONArray("children");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject child = items.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so there may be fewer
                // children than array entries.
                if (child != null) {
                    children.add(new QuestionItem(child));
                }
            }
        }
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public List<QuestionItem> getChildren() {
        // Returns the internal list itself, so a caller that changes it changes this node.
        return children;
    }
}
