package logging;

/** Logging facade; see {@link logging.Logger}. */
public class MemberLog extends Logger {
}
