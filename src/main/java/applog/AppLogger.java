package applog;

/** Logging facade; see {@link logging.Logger}. */
public class AppLogger extends logging.AppLogger {
}
