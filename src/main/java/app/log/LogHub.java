package app.log;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class LogHub extends Logger {
}
