/*
 * Decides which pagination request may still deliver its result. At most one token is pending at a
 * time, and a generation counter advances on every page-1 start or cancel, so older tokens stop
 * matching. Every method but invalidateAll is synchronized, and invalidateAll calls the
 * synchronized cancel.
 */
package com.gallafen.mall.goodslist3.ui.list

internal class PendingGoodsPaginationGate {

  private var pendingToken: Token? = null
  private var generation: Long = 0

  @Synchronized
  fun newToken(): Token {
    // For example, generation 3 becomes 4, and a pending token (3, 2) is replaced by (4, 1).
    generation += 1
    return Token(generation = generation, page = 1).also {
      pendingToken = it
    }
  }

  @Synchronized
  fun complete(token: Token, action: () -> Unit): Boolean {
    // Data-class equality compares generation and page, so a stale or already completed token
    // returns false and its action is skipped.
    if (pendingToken != token) {
      return false
    }

    pendingToken = null
    // The slot is cleared first, and the action runs while the gate's lock is held.
    action()
    return true
  }

  @Synchronized
  fun cancel() {
    generation += 1
    pendingToken = null
  }

  @Synchronized
  fun beginPage(page: Int): Token? {
    // A later page is refused while any request is pending; page 1 goes through newToken instead.
    if (page <= 1 || pendingToken != null) {
      return null
    }
    return Token(generation = generation, page = page).also {
      pendingToken = it
    }
  }

  @Synchronized
  fun isCurrent(token: Token): Boolean {
    return pendingToken == token
  }

  /** A token stays active until a newer first page or an invalidation starts another generation. */
  @Synchronized
  fun isActive(token: Token): Boolean = token.generation == generation

  /** Later pages continue the current generation; page 1 always takes newToken. */
  @Synchronized
  fun tokenForPage(page: Int): Token? = if (page <= 1) null else Token(generation = generation, page = page)

  fun invalidateAll() = cancel()

  data class Token(
    val generation: Long,
    val page: Int,
  )

  private companion object
}
