package app.resources;

public final class ResourceIds {

    public static final int attrFirst;
    public static final int attrFourth;
    public static final int attrSecond;
    public static final int attrThird;

    static {
        attrFirst = 2130772004;
        attrSecond = 2130772006;
        attrThird = 2130772066;
        attrFourth = 2130772067;
    }
}
