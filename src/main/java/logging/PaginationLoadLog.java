package logging;

/** Logging facade; see {@link logging.Logger}. */
public class PaginationLoadLog extends Logger {
}
