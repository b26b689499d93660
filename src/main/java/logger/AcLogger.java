package logger;

/** A named logger; see {@link logging.AcLogger}. */
public class AcLogger extends logging.AcLogger {

    protected AcLogger(String name) {
        super(name);
    }

    public static AcLogger getLogger(String name) {
        return new AcLogger(name);
    }
}
