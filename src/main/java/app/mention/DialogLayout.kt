package app.mention

/**
 * A span that the input box treats as one unit: the cursor never stops inside it, arrow keys jump
 * over it and backspace removes it whole (SelectionSpanWatcher, SpanCursorHandler,
 * DeleteSpanHandler). The @-mention span is one.
 */
interface DialogLayout
