/*
 * Builds and fills browse cards for channel, VOD and series items and for navigation entries.
 * onCreateViewHolder builds a fixed-size vertical box with a title line and a subtitle line and
 * stores both views in a CardViewHolder. onBindViewHolder then only sets their text according to
 * the item's type. Cards keep no per-item state, so unbinding has nothing to release.
 */
package com.brivetor.app.ui.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.api.models.VodItem
import com.brivetor.app.db.ChannelEntity

class SimpleCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context

        val root = LinearLayout(context).apply {
            // Both focus flags are set so D-pad navigation can land on the card, letting the
            // selector foreground react to focus.
            isFocusable = true
            isFocusableInTouchMode = true

            orientation = LinearLayout.VERTICAL

            setBackgroundColor(Color.parseColor("#17324A"))
            // The size is given in dp and converted to pixels: at density 2.0, 360x200 dp becomes
            // 720x400 px.
            layoutParams = ViewGroup.LayoutParams(dp(context, 360), dp(context, 200))

            setPadding(dp(context, 14), dp(context, 12), dp(context, 14), dp(context, 12))

            foreground = context.getDrawable(android.R.drawable.list_selector_background)

            // Bottom gravity places the title and subtitle along the card's lower edge.
            gravity = Gravity.BOTTOM
        }

        val title = TextView(context).apply {
            setTextColor(Color.parseColor("#F3F6F8"))
            setTypeface(typeface, Typeface.BOLD)
            textSize = 17f
            maxLines = 2
        }

        val subtitle = TextView(context).apply {
            setTextColor(Color.parseColor("#C6DCE6"))
            textSize = 13f
            maxLines = 1
        }

        root.addView(title, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        root.addView(subtitle, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        return CardViewHolder(root, title, subtitle)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The cast holds because onCreateViewHolder always returns a CardViewHolder.
        val holder = viewHolder as CardViewHolder

        // Every branch sets both texts, so a recycled card never keeps the previous item's
        // subtitle.
        when (item) {
            is ChannelEntity -> {
                holder.title.text = item.name

                holder.subtitle.text = "Live TV"
            }

            is VodItem -> {
                holder.title.text = item.name

                holder.subtitle.text = "VOD"
            }

            is SeriesItem -> {
                holder.title.text = item.name

                holder.subtitle.text = "Series"
            }

            is NavAction -> {
                holder.title.text = item.title

                holder.subtitle.text = item.description
            }

            is CategoryNavAction -> {
                holder.title.text = item.categoryName

                holder.subtitle.text = "${item.section} category"
            }

            else -> {
                // Unknown types fall back to toString and an empty subtitle.
                holder.title.text = item.toString()

                holder.subtitle.text = ""
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit

    private fun dp(context: Context, value: Int): Int {
        // Multiplies by screen density and truncates: 14 dp at density 1.5 gives 21 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Keeps the two text views so binding needs no view lookups.
     */
    private class CardViewHolder(
        view: View,
        val title: TextView,
        val subtitle: TextView,
    ) : ViewHolder(view)
}
