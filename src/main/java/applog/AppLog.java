package applog;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class AppLog extends Logger {
}
