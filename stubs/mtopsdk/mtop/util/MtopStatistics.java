// Stand-in for the MTOP SDK (mtopsdk): per-call statistics; only the trace id is read.
package mtopsdk.mtop.util;

public class MtopStatistics {
    public String eagleEyeTraceId;
    public long startTime;
    public long totalTime;
}
