/*
 * Groups fixed arrays of attribute ids with int constants that name zero-based positions inside
 * such arrays, and runs no code of its own. The index constants are compile-time constants, so
 * Java copies their values into every class that reads them, and changing one means recompiling
 * those readers.
 */
package app.resources;

// Styleable attribute id arrays and the indices into them.
public final class StyleableIds
{
  /**
   * Single-entry array, so the only valid position in it is 0.
   */
  public static final int[] themeAttrsA = { 2130970216 };
  public static final int[] themeAttrsC = { 2130970140, 2130970141, 2130970236 };
  public static final int[] themeAttrsG = { 2130970187 };
  public static final int attrA = 1;
  
  /**
   * attrD through attrK run 0 to 7 without gaps. An index of 7 needs an array of at least eight
   * entries, so it would overrun themeAttrsW, whose seven entries end at position 6.
   */
  public static final int attrD = 0;
  public static final int attrE = 1;
  public static final int attrF = 2;
  public static final int attrG = 3;
  public static final int attrH = 4;
  public static final int attrI = 5;
  public static final int attrJ = 6;
  public static final int attrK = 7;
  public static final int attrM = 0;
  public static final int attrO = 0;
  public static final int[] themeAttrsI = { 2130970148, 2130970149 };
  public static final int[] themeAttrsL = { 2130970137, 2130970138, 2130970176 };
  public static final int[] themeAttrsP = { 2130970152, 2130970153 };
  /**
   * Holds the same two values in the same order as themeAttrsP, so an index of 0 or 1 picks the
   * same id from either array.
   */
  public static final int[] themeAttrsS = { 2130970152, 2130970153 };
  public static final int attrP = 1;
  public static final int attrQ = 2;
  /**
   * Twenty-one ids in ascending order. Inserting one would shift every later position and change
   * what existing index constants select.
   */
  public static final int[] themeAttrsV = { 2130970139, 2130970144, 2130970147, 2130970150, 2130970151, 2130970154,
    2130970158, 2130970172, 2130970173, 2130970220, 2130970221, 2130970223, 2130970232, 2130970237,
    2130970238, 2130970242, 2130970243, 2130970244, 2130970252, 2130970253, 2130970254 };
  public static final int[] themeAttrsW = { 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328 };
  
  public static final int attrT = 0;
  public static final int attrU = 1;
  
  public static final int attrV = 2;
  public static final int attrX = 0;
  public static final int attrY = 1;
  /**
   * Ten entries, also ascending, with the five smaller values ahead of the larger ones. Positions
   * therefore run from 0 to 9.
   */
  public static final int[] themeAttrsX = {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969320, 2130969329, 2130969330, 2130969331, 2130970112 };
  
  public static final int[] themeAttrsY = { 2130970142, 2130970171 };
  public static final int attrB = 0;
  public static final int attrB0 = 0;
  public static final int attrC0 = 1;
  
  /**
   * Two interleaved runs: the doubled-letter names count 0, 1, 2, while the 0-suffixed names
   * continue 2, 3, 4. Equal values such as attrFf and attrD0 (both 2) therefore do not imply the
   * same array.
   */
  public static final int attrDd = 0;
  public static final int attrD0 = 2;
  public static final int attrEe = 1;
  public static final int attrE0 = 3;
  public static final int attrFf = 2;
  public static final int attrF0 = 4;
  public static final int attrHh = 0;
  public static final int attrH0 = 0;
  public static final int attrI0 = 1;
  public static final int attrJj = 0;
  public static final int attrJ0 = 2;
  public static final int attrKk = 1;
  public static final int attrK0 = 3;
  public static final int attrL0 = 4;
  public static final int[] themeAttrsR = { 2130970222, 2130970255, 2130970257 };
  public static final int[] themeAttrsS2 = { 2130970234, 2130970235, 2130970266 };
  public static final int attrMm = 0;
  public static final int attrNn = 1;
  public static final int attrN0 = 1;
  public static final int attrOo = 2;
  public static final int attrO0 = 2;
  public static final int attrP0 = 3;
  public static final int attrQq = 0;
  public static final int attrQ0 = 4;
  public static final int attrRr = 1;
  public static final int attrR0 = 5;
  public static final int attrS0 = 6;
  public static final int[] themeAttrsW2 = { 2130970217, 2130970236 };
  public static final int attrTt = 0;
  public static final int attrUu = 1;
  public static final int[] themeAttrsZ = {
    16842948, 16842987, 16842993, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969451, 2130969801, 2130969866, 2130969929 };
  public static final int attrU0 = 0;
  public static final int attrV0 = 1;
  
  public static final int attrZ = 0;
  public static final int[] themeAttrsA0 = { 2130970167, 2130970168, 2130970169, 2130970245, 2130970246 };
  public static final int[] themeAttrsB = { 2130970145, 2130970146, 2130970155, 2130970250, 2130970255, 2130970256, 2130970257, 2130970265, 2130970267 };
  
  public static final int[] themeAttrsC2 = { 2130970166, 2130970170, 2130970174, 2130970175, 2130970255, 2130970257, 2130970268, 2130970269 };
  public static final int[] themeAttrsG0 = { 2130970164, 2130970165, 2130970233, 2130970247, 2130970249 };
  
  /**
   * Its one id also appears in themeAttrsC at position 2 and in themeAttrsW2 at position 1, so the
   * same attribute sits at a different index in each array.
   */
  public static final int[] themeAttrsL2 = { 2130970236 };
  
  public static final int[] themeAttrsN = { 2130970177, 2130970218, 2130970219 };
  public static final int[] themeAttrsM0 = { 2130970164, 2130970165, 2130970234, 2130970235, 2130970255, 2130970256, 2130970257 };
  public static final int[] themeAttrsT0 = { 2130970247, 2130970248 };
}
