/*
 * Logical OR over the two values on top of an operand stack: both are popped, read with toBoolean,
 * and one Boolean is pushed in their place.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

public class OrOperator extends ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    public static final String IDENTITY = "or";


    @Override
    public Stack doParse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "1591698696")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("1591698696", new Object[]{this, stack});
        }
        Object o1 = stack.pop();
        Object o2 = stack.pop();
        stack.push(toBoolean(o1) || toBoolean(o2));
        return stack;
    }

    @Override
    public boolean shortPath(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-761210724")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-761210724", new Object[]{this, stack})).booleanValue();
        }
        // True once the top value is truthy, because the OR result is then true whatever the other
        // operand is; for example "yes", 3 or a non-empty array.
        return toBoolean(stack.peek());
    }

    @Override
    public boolean valid(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "607715287")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("607715287", new Object[]{this, stack})).booleanValue();
        } else if (stack == null || stack.size() < 2) {
            return false;
        } else {
            return true;
        }
    }
}
