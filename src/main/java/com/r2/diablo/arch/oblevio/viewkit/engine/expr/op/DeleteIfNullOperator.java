/*
 * Passes the top stack value through unchanged when it is non-empty, and yields null in place of
 * the stack when isEmpty judges it empty.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

public class DeleteIfNullOperator extends ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    public static final String IDENTITY = "deleteifnull";


    @Override
    public Stack doParse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "228601564")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("228601564", new Object[]{this, stack});
        }
        Object pop = stack.pop();
        // isEmpty counts 0, false, "false", blank strings and empty collections as empty, so each
        // of these makes parse return null, and the popped value is not pushed back.
        if (isEmpty(pop)) {
            return null;
        }
        // Restores the popped value so a non-empty operand leaves the stack as it was.
        stack.push(pop);
        return stack;
    }

    @Override
    public boolean shortPath(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "214082928")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("214082928", new Object[]{this, stack})).booleanValue();
        }
        return false;
    }

    @Override
    public boolean valid(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-2025171285")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-2025171285", new Object[]{this, stack})).booleanValue();
        } else if (stack == null || stack.size() < 1) {
            return false;
        } else {
            return true;
        }
    }
}
