/*
 * Builds the focus screen's lazy list. A function object carries the store and the session values
 * into focusLazyList, which adds the heading and status first and then one of two item sets chosen
 * by store.running.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyListScope

internal class MainActivityLazyListLambda(
    private val store: Store,
    private val paused: Boolean,
    private val done: Boolean,
    private val line: String,
    private val left: Long
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) = focusLazyList(store, paused, done, line, left, scope)
}

// The Focus items of the Focus*.kt files: heading and status panel, then the running or the idle ones.
internal fun focusLazyList(store: Store, paused: Boolean, done: Boolean, line: String, left: Long, scope: LazyListScope) = with(scope) {
    item { FocusHeadingItem(store)(this) }
    item { FocusStatusPanelItem(store, paused, done, line)(this) }
    // store.running is read once per list build, so moving between the two sets needs the list
    // content to be built again; item order here is display order.
    if (store.running) {
        item { FocusTimerItem(left, done, store)(this) }
        item { FocusPanelItem(store)(this) }
        item { FocusControls(store, done, paused) }
        item { FocusSoundsTop(store) }
    } else {
        item { FocusTaskField(store) }
        item { FocusLengthChips(store) }
        item { FocusSoundsBottom(store) }
        item { FocusStartButtonItem(store)(this) }
    }
}
