/*
 * Fills the given row scope with one Text whose string comes from a fixed resource id; the scope
 * parameter is not used.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ButtonLabelContent {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = stringResource(2131623943),
        )
    }
}
