package xg;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger2 extends Logger {
}
