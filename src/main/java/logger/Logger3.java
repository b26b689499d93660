package logger;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {
}
