package trace;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class TraceLog extends Logger {
}
