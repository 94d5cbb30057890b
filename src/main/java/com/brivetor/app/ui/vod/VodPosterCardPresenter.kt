package com.brivetor.app.ui.vod

// Poster card of the VOD rows (VodBrowseFragment), the twin of SeriesPosterCardPresenter.

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.brivetor.app.R
import com.brivetor.app.api.models.VodItem

class VodPosterCardPresenter(
    private val onVodFocused: (VodItem) -> Unit
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_card, parent, false)
        return VodCardViewHolder(
            view = view,
            poster = view.findViewById(R.id.vodPoster),
            title = view.findViewById(R.id.vodTitle),
            focusBorder = view.findViewById(R.id.vodFocusBorder)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Both casts assume this presenter only gets its own holders and VodItem rows; any
        // other item type throws ClassCastException.
        val holder = viewHolder as VodCardViewHolder
        val vod = item as VodItem

        holder.title.text = vod.name
        val loader = Coil.imageLoader(holder.poster.context)
        // A missing or failing poster falls back to the channel placeholder.
        val request = ImageRequest.Builder(holder.poster.context)
            .data(vod.icon)
            .target(holder.poster)
            .crossfade(false)
            .placeholder(R.drawable.ic_channel_placeholder)
            .error(R.drawable.ic_channel_placeholder)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .build()
        loader.enqueue(request)

        // The listener is replaced on every bind, so a recycled card reports the movie it now
        // shows rather than an earlier one.
        holder.view.setOnFocusChangeListener { _, hasFocus ->
            holder.focusBorder.visibility = if (hasFocus) View.VISIBLE else View.GONE
            // Only gaining focus notifies the callback; losing focus just hides the border.
            if (hasFocus) onVodFocused(vod)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit

    private class VodCardViewHolder(
        view: View,
        val poster: ImageView,
        val title: TextView,
        val focusBorder: View
    ) : ViewHolder(view)
}
