package logging;

/** Logging facade; see {@link logging.Logger}. */
public class LogUtil extends Logger {
}
