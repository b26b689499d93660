package logging;

/** Logging facade; see {@link logging.Logger}. */
public class AccountLogger extends Logger {
}
