/*
 * Replaces the top stack value with the Boolean negation of its toBoolean reading.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

public class NotOperator extends ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    public static final String IDENTITY = "not";


    @Override
    public Stack doParse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "876725154")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("876725154", new Object[]{this, stack});
        }
        // Examples: "0", 0, null and an empty Map become true; "1.5", "TRUE" and a non-empty List
        // become false. "0" yields true here although EmptyOperator reports it non-empty.
        stack.push(Boolean.valueOf(!toBoolean(stack.pop())));
        return stack;
    }

    @Override
    public boolean shortPath(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "1263365302")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1263365302", new Object[]{this, stack})).booleanValue();
        }
        // The negation depends on its own single operand, so there is no early result.
        return false;
    }

    @Override
    public boolean valid(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "204976369")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("204976369", new Object[]{this, stack})).booleanValue();
        } else if (stack == null || stack.size() < 1) {
            return false;
        } else {
            return true;
        }
    }
}
