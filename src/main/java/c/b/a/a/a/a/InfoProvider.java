package c.b.a.a.a.a;

// A store of the channel report.
interface InfoProvider {
    // The stored report, or null when none is stored or it cannot be read.
    DataInfo get();

    void report(DataInfo info);
}
