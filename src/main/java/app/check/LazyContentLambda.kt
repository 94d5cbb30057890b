/*
 * LazyContentLambda chooses one of four composable item bodies by caseIndex. Each body takes the
 * Composer from p2 and the changed flags from p3. The captured state value supplies that body's
 * data, and each body skips its group when the changed flags show nothing new and the composer is
 * skipping.
 */
package app.check

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.channels.ChannelTile
import app.data.ChannelSummary
import app.image.Images

class LazyContentLambda(
	val caseIndex: Int,
	val state: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
		return when (caseIndex) {
			0 -> {
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				// Skip when nothing the content reads has changed.
				if ((changed and 0x11) == 16 && composer.skipping) {
					composer.skipToGroupEnd()
				} else {
					// The title comes from the list's first element, and an empty list throws.
					SectionHeader(
						((state as ArrayList<*>).first() as LocalSideloadPickerState).title,
						composer,
						0,
					)
				}
				Unit
			}
			1 -> {
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				if ((changed and 0x11) == 16 && composer.skipping) {
					composer.skipToGroupEnd()
				} else {
					SectionTitle(
						stringResource(
							if ((state as LocalSideloadPickerState?)?.saved == true)
								2131623961
							else
								2131623960,
							composer,
						),
						composer,
						0,
					)
				}
				Unit
			}
			2 -> {
				val imageUrl = p1 as String?
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				// When the caller has not yet decided whether imageUrl changed, the composer is
				// asked. It adds 4 if the URL changed and 2 if not. For example, changed 16 with
				// an unchanged URL gives dirty 18, which matches the skip test.
				val dirty = if ((changed and 6) == 0)
					changed or (if (composer.changed(imageUrl)) 4 else 2)
				else
					changed
				if ((dirty and 0x13) == 18 && composer.skipping) {
					composer.skipToGroupEnd()
				} else if (imageUrl != null) {
					L1.p_2.c(
						Images.request(state as Context, imageUrl),
						null,
						androidx.compose.foundation.layout.c_2.c,
						null,
						X.b_2.h,
						u0.h_2.a,
						0.0f,
						composer,
						1769904,
						3992,
					)
				}
				Unit
			}
			else -> {
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				if ((changed and 0x11) == 16 && composer.skipping) {
					composer.skipToGroupEnd()
				} else {
					ChannelTile(
						state as ChannelSummary,
						composer,
						0,
					)
				}
				Unit
			}
		}
	}
}
