package hev.sockstun;

public final class R {
    private R() {}
}
