package log;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class L extends Logger {
}
