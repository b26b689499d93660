/*
 * Holds integer resource ids as public constants.
 */
package app.resources;

public final class ResourceIds {

    /**
     * Because these four are assigned in a static block, they are not compile-time constants and
     * are read at run time, unlike the inlined enterAnim and exitAnim.
     */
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

    // names that the callers read
    public static final int enterAnim = 0x7f010800;
    public static final int exitAnim = 0x7f010801;
}
