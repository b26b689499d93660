package passportlog;

import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class PassportLog extends Logger {
}
