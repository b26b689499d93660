package mention

/**
 * A span that the chat input treats as one piece: the cursor never stops inside it
 * (SpanCursorHandler, SelectionSpanWatcher) and one backspace removes it whole (DeleteSpanHandler).
 */
interface DialogLayout
