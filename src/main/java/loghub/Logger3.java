package loghub;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends logging.Logger3 {
}
