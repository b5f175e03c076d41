package c.b.a.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

// One channel report: the channel, the two device values and when it was reported.
public class DataInfo {
    public String channel;
    public String first;
    public String second;
    public long timestamp;

    // The JSON text that every provider stores.
    String toJson() {
        try {
            return new JSONObject().put("channel", channel).put("first", first)
                    .put("second", second).put("timestamp", timestamp).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Null when there is no text or it is not a stored report.
    static DataInfo fromJson(String text) {
        if (text == null)
            return null;
        try {
            JSONObject json = new JSONObject(text);
            DataInfo info = new DataInfo();
            info.channel = json.optString("channel", null);
            info.first = json.optString("first", null);
            info.second = json.optString("second", null);
            info.timestamp = json.optLong("timestamp");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
