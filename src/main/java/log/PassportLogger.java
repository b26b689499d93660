package log;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class PassportLogger extends Logger {
}
