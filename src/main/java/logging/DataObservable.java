package logging;

/** A named logger; see {@link AcLogger}. */
public class DataObservable extends AcLogger {

    protected DataObservable(String name) {
        super(name);
    }

    public static DataObservable create(String name) {
        return new DataObservable(name);
    }
}
