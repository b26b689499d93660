package oblevio;

/**
 * The four animation resources of the container's loading view, as the app's
 * ContainerConfigProvider hands them over.
 */
public final class LoadingAnimConfig {
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    public LoadingAnimConfig(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
