package applog;

import logging.AppLog;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends AppLog {
}
