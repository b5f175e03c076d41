/*
 * Holds one process-wide instance that reads and writes a DataInfo record through three providers
 * keyed 1, 2 and 4. getInfo asks the providers in that key order and takes the first record whose
 * channel is non-empty. report takes that record, sets its channel, fills first and second from
 * InfoUtil when they are not valid, stamps the time and passes the same object to every provider.
 */
package c.b.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportManager {
    /**
     * Created lazily by getInstance; later calls reuse it and ignore their context argument.
     */
    private static ReportManager instance = null;

    private Map<Integer, InfoProvider> providers = null;
    private Context appContext = null;

    private ReportManager(Context context) {
        // Kept for the InfoUtil lookups in report; the providers get the context exactly as
        // passed.
        appContext = context.getApplicationContext();

        providers = new HashMap<>(3);
        providers.put(1, new PrimaryProvider(context));
        providers.put(2, new SecondaryProvider(context));
        providers.put(4, new TertiaryProvider(context));
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    // Returns the first stored info, in the given tag order, whose channel is set.
    private DataInfo selectInfo(List<Integer> tags) {
        for (Integer i : tags) {
            InfoProvider provider = providers.get(i);
            if (provider != null) {
                DataInfo info = provider.get();
                if (info != null && InfoUtil.isNotEmpty(info.channel))
                    return info;
            }
        }
        // Returns an empty record, not null, when no provider has a channel.
        return new DataInfo();
    }

    // Updates the channel and timestamp and hands the info to every provider.
    public final void report(String channel) {
        // Example: if provider 1 has no channel but provider 2 does, provider 2's record is
        // changed and sent to all three.
        DataInfo ret = getInfo();
        ret.channel = channel;
        if (!InfoUtil.isValid(ret.first))
            ret.first = InfoUtil.getFirstValue(appContext);
        if (!InfoUtil.isValid(ret.second))
            ret.second = InfoUtil.getSecondValue(appContext);
        ret.timestamp = System.currentTimeMillis();
        // HashMap gives no fixed order, so providers receive the record in an unspecified order.
        for (Map.Entry<Integer, InfoProvider> entry : providers.entrySet()) {
            entry.getValue().report(ret);
        }
    }

    public final DataInfo getInfo() {
        // The list order sets priority: key 1 is asked first, then 2, then 4.
        List<Integer> tags = new ArrayList<>
                (Arrays.asList(1, 2, 4));
        return selectInfo(tags);
    }
}
