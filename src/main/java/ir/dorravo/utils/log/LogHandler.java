package ir.dorravo.utils.log;

public interface LogHandler {
    /**
     * Implementations receive one MetrixLogger.LogItem per call and decide how to handle it.
     */
    void onLog(MetrixLogger.LogItem logItem);
}
