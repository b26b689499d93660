/*
 * Logical AND over the two values on top of an operand stack: both are popped, read with
 * toBoolean, and one Boolean result is pushed in their place.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

public class AndOperator extends ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    public static final String IDENTITY = "and";


    @Override
    public Stack doParse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "1500729118")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("1500729118", new Object[]{this, stack});
        }
        Object o1 = stack.pop();
        Object o2 = stack.pop();
        stack.push(toBoolean(o1) && toBoolean(o2));
        return stack;
    }

    @Override
    public boolean shortPath(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-324370126")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-324370126", new Object[]{this, stack})).booleanValue();
        }
        // Returns true once the top value is falsy, because the AND result is then false whatever
        // the other operand is; for example a top value of 0 or "" gives true.
        return !toBoolean(stack.peek());
    }

    @Override
    public boolean valid(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-1016437907")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1016437907", new Object[]{this, stack})).booleanValue();
        } else if (stack == null || stack.size() < 2) {
            return false;
        } else {
            return true;
        }
    }
}
