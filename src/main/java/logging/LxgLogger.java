package logging;

/** Logs of the LXG gateway; see {@link log.LxgLogger}. */
public class LxgLogger extends log.LxgLogger {
}
