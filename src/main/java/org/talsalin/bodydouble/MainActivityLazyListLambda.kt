package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Keeps the state values given at construction and passes them unchanged to focusLazyList on every
 * invoke.
 */
internal class MainActivityLazyListLambda(
    private val store: Store,
    private val paused: Boolean,
    private val done: Boolean,
    private val line: String,
    private val left: Long
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) = focusLazyList(store, paused, done, line, left, scope)
}
