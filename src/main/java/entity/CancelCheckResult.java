package entity;

import org.json.JSONObject;

/**
 * Answer of the account cancellation check: the cancellation period, start_time and end_time in
 * ms.
 */
public class CancelCheckResult {
    private final long startTime;
    private final long endTime;

    public CancelCheckResult(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public CancelCheckResult(JSONObject json) {
        this(json.optLong("start_time"), json.optLong("end_time"));
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
