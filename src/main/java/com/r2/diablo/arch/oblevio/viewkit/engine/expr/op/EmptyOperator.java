/*
 * Replaces the top stack value with a Boolean telling whether isEmpty judges it empty.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.expr.op;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Stack;

public class EmptyOperator extends ExpressionOperator {
    private static transient ISurgeon $surgeonFlag;
    public static final String IDENTITY = "empty";


    @Override
    public Stack doParse(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-166922200")) {
            return (Stack) $surgeonFlag.surgeon$dispatch("-166922200", new Object[]{this, stack});
        }
        // Examples: null, "", "false", 0 and an empty List give true; "0" and "abc" give false,
        // because a string is judged only by the words true or false and by its trimmed length.
        stack.push(Boolean.valueOf(isEmpty(stack.pop())));
        return stack;
    }

    @Override
    public boolean shortPath(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-2114952260")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-2114952260", new Object[]{this, stack})).booleanValue();
        }
        // No value on the stack can decide the result early, so this never short-circuits.
        return false;
    }

    @Override
    public boolean valid(Stack stack) {
        if (InstrumentAPI.support($surgeonFlag, "-1370809609")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1370809609", new Object[]{this, stack})).booleanValue();
        } else if (stack == null || stack.size() < 1) {
            return false;
        } else {
            return true;
        }
    }
}
