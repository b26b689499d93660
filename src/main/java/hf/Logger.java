package hf;

/** Logging facade; see {@link logging.Logger}. */
public class Logger extends logging.Logger {
}
