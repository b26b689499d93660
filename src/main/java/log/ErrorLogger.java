package log;

/** Logging facade; see {@link logging.Logger}. */
public class ErrorLogger extends logging.ErrorLogger {
}
