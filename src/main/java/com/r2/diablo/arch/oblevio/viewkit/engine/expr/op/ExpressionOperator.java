/*
 * Base for stack-based expression operators: callers invoke parse, which checks valid and only
 * then runs the subclass doParse on the shared operand stack, returning that stack or whatever
 * doParse returns. Subclasses pop their operands, push one result, and use toBoolean and isEmpty
 * to read values of mixed types. shortPath lets a subclass report, from the top value alone, that
 * its result is already fixed. Each concrete method first asks the static ISurgeon hook and, when
 * the hook supports that method, returns the hook's result instead of running the body.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Sentinel that both toBoolean and isEmpty treat like null; it is matched by reference, not by
     * equals.
     */
    public static Object EMPTY_OBJ = new Object();

    public abstract Stack doParse(Stack stack);

    public abstract boolean shortPath(Stack stack);

    public abstract boolean valid(Stack stack);

    public static boolean toBoolean(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "1412281209")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1412281209", new Object[]{obj})).booleanValue();
        } else if (obj == null || obj == EMPTY_OBJ) {
            return false;
        } else {
            if (obj instanceof Number) {
                // Compared as double, so 0.5 and 4294967296L both count as true.
                if (((Number) obj).doubleValue() != 0) {
                    return true;
                }
                return false;
            } else if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            } else {
                if (obj instanceof String) {
                    String trim = ((String) obj).trim();
                    if ("true".equalsIgnoreCase(trim)) {
                        return true;
                    }
                    if ("false".equalsIgnoreCase(trim)) {
                        return false;
                    }
                    // After the true/false words, the string is tried as an int: "0" and "00" give
                    // false, "7" gives true; a non-integer such as "1.5" or "yes" lands in the
                    // catch and is true when non-blank, while "   " trims to "" and fails to
                    // parse, giving false.
                    try {
                        if (Integer.parseInt(trim) != 0) {
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                        if (trim.length() > 0) {
                            return true;
                        }
                        return false;
                    }
                } else if (obj instanceof List) {
                    return !((List) obj).isEmpty();
                } else {
                    if (obj.getClass().isArray()) {
                        try {
                            if (Array.getLength(obj) > 0) {
                                return true;
                            }
                            return false;
                        } catch (Exception e2) {
                            return false;
                        }
                    } else if (obj instanceof Map) {
                        return !((Map) obj).isEmpty();
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Close to the inverse of toBoolean but not exact: a string is empty only when blank or
     * "false" in any case, so "0" is neither empty nor true; an array whose length cannot be read
     * counts as non-empty here but as false in toBoolean.
     */
    protected boolean isEmpty(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "331569251")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("331569251", new Object[]{this, obj})).booleanValue();
        } else if (obj == null || obj == EMPTY_OBJ) {
            return true;
        } else {
            if (obj instanceof String) {
                String trim = ((String) obj).trim();
                if ("true".equalsIgnoreCase(trim)) {
                    return false;
                }
                if ("false".equalsIgnoreCase(trim)) {
                    return true;
                }
                if (trim.length() > 0) {
                    return false;
                }
                return true;
            } else if (obj instanceof Number) {
                if (((Number) obj).doubleValue() != 0) {
                    return false;
                }
                return true;
            } else if (obj instanceof Boolean) {
                return true ^ ((Boolean) obj).booleanValue();
            } else {
                if (obj instanceof List) {
                    return ((List) obj).isEmpty();
                }
                if (obj.getClass().isArray()) {
                    try {
                        if (Array.getLength(obj) > 0) {
                            return false;
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else if (obj instanceof Map) {
                    return ((Map) obj).isEmpty();
                } else {
                    return false;
                }
            }
        }
    }

    public final Stack parse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "969595119")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("969595119", new Object[]{this, stack});
        }
        try {
            // Invalid input returns the stack unchanged; any Throwable from doParse also returns
            // the same stack object, possibly after some operands were already popped.
            return !valid(stack) ? stack : doParse(stack);
        } catch (Throwable throwable) {
            return stack;
        }
    }
}
