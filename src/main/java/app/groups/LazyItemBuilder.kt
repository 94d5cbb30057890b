/*
 * Returns the content for one lazy-list row, chosen by kind. Kind 0 gives a button that clears the
 * selection and search text. Any other kind gives either an add item or an inline editor. The two
 * MutableStates are shared with the caller and decide which form appears. payload must suit the
 * kind: a FocusRequester for 0, and a String callback otherwise.
 */
package app.groups

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.buttons.ListActionButton
import app.widgets.ActionItem
import app.widgets.InlineTextEditor

fun LazyItemBuilder(
    kind: Int,
    payload: Any,
    selectedIndex: MutableState<Int?>,
    searchText: MutableState<String>
): @Composable LazyItemScope.() -> Unit {
    return {
        when (kind) {
            0 -> {
                val s1 = stringResource(R.string.txt_set_active)
                // The cast throws if payload is not a FocusRequester.
                ListActionButton(
                    s1,
                    Modifier.focusRequester(payload as FocusRequester),
                    {
                        selectedIndex.value = null
                        searchText.value = ""
                    }
                )
            }
            else -> {
                val value = selectedIndex.value
                // Null or any index other than -1, for example 3, shows the add item; clicking it
                // clears the text and sets -1 to open the editor.
                if (value == null || value != -1) {
                    val s1 = stringResource(R.string.txt_add_episode)
                    ActionItem(
                        s1,
                        Modifier.padding(top = 6.dp),
                        onClick = {
                            searchText.value = ""
                            selectedIndex.value = -1
                        }
                    )
                } else {
                    // An index of -1 means a new entry is being typed in.
                    val onSubmit = payload as (String) -> Unit
                    val s4 = searchText.value
                    InlineTextEditor(s4, {
                        searchText.value = it
                    }, {
                        // Submits the text as it stands at that moment, then closes the editor
                        // without clearing searchText.
                        onSubmit(searchText.value)
                        selectedIndex.value = null
                    }, {
                        // Cancel closes the editor and drops the typed text.
                        selectedIndex.value = null
                        searchText.value = ""
                    })
                }
            }
        }
    }
}
