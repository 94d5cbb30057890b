/*
 * Shows a mixed list of group headers, channel rows and series in a RecyclerView, with a poster
 * layout for movies and series. Callers replace the whole content through submitList, which either
 * diffs against the current snapshot or resets it outright. setSelectedChannel marks the playing
 * channel and refreshes only the affected rows. getItemViewType picks a layout from each item's
 * kind and posterMode, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * to that holder, so these three must stay in agreement. Image loads go through Glide and are
 * cleared in onViewRecycled so a reused row does not show another row's picture.
 */
package com.brivetor.app.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brivetor.app.R
import com.brivetor.app.model.Channel

import kotlin.math.abs

/**
 * Click callbacks are handed to each holder when it is created; onSeriesClick defaults to a no-op
 * so callers without series can leave it out.
 */
class ChannelListAdapter(
    private val onGroupClick: (String) -> Unit,
    private val onChannelClick: (Channel) -> Unit,
    private val onSeriesClick: (String, List<Channel>) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_GROUP = 0
        const val TYPE_CHANNEL = 1
        const val TYPE_POSTER = 2
        /**
         * Limits used by submitList: a list longer than MAX_DIFF_SIZE, or one whose size changes
         * by more than MAX_DIFF_DELTA, skips DiffUtil.
         */
        private const val MAX_DIFF_SIZE = 3000
        private const val MAX_DIFF_DELTA = 500
    }

    // Read on every getItemViewType and bind call; the adapter sends no notification when it
    // changes, so rows already bound keep their layout until they are rebound.
    var posterMode: Boolean = false
    // Snapshot the adapter currently shows; only submitList replaces it, and binding and selection
    // lookups index into it.
    private val _items = mutableListOf<ListItem>()
    // Rows are compared with this channel by url, not by object identity, when deciding which one
    // is highlighted.
    private var selectedChannel: Channel? = null

    // Each subclass maps to one stableKey prefix and one view type, so adding one means extending
    // every when expression over ListItem.
    sealed class ListItem {
        data class Group(val name: String, val count: Int, val expanded: Boolean) : ListItem()
        data class ChannelItem(val channel: Channel) : ListItem()
        data class SeriesItem(val seriesName: String, val episodes: List<Channel>) : ListItem()
    }

    // Refreshes the row of the previous selection and the row of the new one, each found as the
    // first ChannelItem with a matching url. Group rows and episodes inside a SeriesItem are never
    // matched. A url that is not in the list is skipped.
    fun setSelectedChannel(channel: Channel?) {
        val oldUrl = selectedChannel?.url
        val newUrl = channel?.url
        selectedChannel = channel
        if (oldUrl != null) {
            val pos = _items.indexOfFirst {
                it is ListItem.ChannelItem && it.channel.url == oldUrl
            }
            if (pos >= 0) notifyItemChanged(pos)
        }
        if (newUrl != null) {
            val pos = _items.indexOfFirst {
                it is ListItem.ChannelItem && it.channel.url == newUrl
            }
            if (pos >= 0) notifyItemChanged(pos)
        }
    }

    // Copies the old items before clearing, so the DiffUtil callback compares against a fixed
    // snapshot while _items is replaced. Example: 2500 old and 2900 new items differ by 400, so
    // DiffUtil runs. Sizes of 1000 and 1600 differ by 600, and an empty old or new list falls
    // outside 1..3000, so both cases take the full reset.
    fun submitList(newItems: List<ListItem>) {
        val oldItems = _items.toList()
        val oldSize = oldItems.size
        val newSize = newItems.size

        // DiffUtil runs on the main thread; empty, very large or very different
        // lists fall back to a plain notifyDataSetChanged instead.
        val useDiff = oldSize in 1..MAX_DIFF_SIZE &&
                newSize in 1..MAX_DIFF_SIZE &&
                abs(oldSize - newSize) <= MAX_DIFF_DELTA

        if (useDiff) {
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = oldSize
                override fun getNewListSize() = newSize
                override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
                    return stableKey(oldItems[oldPos]) == stableKey(newItems[newPos])
                }
                override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                    // Uses data-class equality of the wrappers, so a group whose count or expanded
                    // flag changed is rebound in place.
                    return oldItems[oldPos] == newItems[newPos]
                }
            })
            // The list is swapped before dispatchUpdatesTo because the dispatched change events
            // make RecyclerView read the new contents.
            _items.clear()
            _items.addAll(newItems)
            diff.dispatchUpdatesTo(this)
        } else {
            _items.clear()
            _items.addAll(newItems)
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }
    }

    // Identity used by areItemsTheSame: channels by url, groups and series by name. The prefixes
    // keep a group and a series with the same name from counting as the same row.
    private fun stableKey(item: ListItem): String = when (item) {
        is ListItem.Group -> "group:${item.name}"
        is ListItem.ChannelItem -> "channel:${item.channel.url}"
        is ListItem.SeriesItem -> "series:${item.seriesName}"
    }

    override fun getItemViewType(position: Int): Int {
        // A SeriesItem is always a poster, even when posterMode is false.
        return when (_items[position]) {
            is ListItem.Group -> TYPE_GROUP
            // Poster mode shows posters for both individual movies (ChannelItem) and
            // grouped series (SeriesItem).
            is ListItem.ChannelItem ->
                if (posterMode) TYPE_POSTER else TYPE_CHANNEL
            is ListItem.SeriesItem -> TYPE_POSTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GROUP -> GroupViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false),
                onGroupClick
            )
            TYPE_POSTER -> PosterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false),
                onChannelClick,
                onSeriesClick
            )
            else -> ChannelViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false),
                onChannelClick
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts assume the holder was created for the view type that getItemViewType returns
        // for this position.
        when (val item = _items[position]) {
            is ListItem.Group -> (holder as GroupViewHolder).bind(item)
            is ListItem.ChannelItem -> {
                // Only list rows show the selection; poster binding takes no active flag.
                val active = item.channel.url == selectedChannel?.url
                if (posterMode) (holder as PosterViewHolder).bind(item.channel)
                else (holder as ChannelViewHolder).bind(item.channel, active)
            }
            is ListItem.SeriesItem -> (holder as PosterViewHolder).bindSeries(item)
        }
    }

    override fun getItemCount() = _items.size

    // GroupViewHolder holds no image, so only the two image holders need clearing.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is ChannelViewHolder -> holder.clearImage()
            is PosterViewHolder -> holder.clearImage()
        }
        super.onViewRecycled(holder)
    }

    // ---------------- VIEWHOLDERS ----------------

    class GroupViewHolder(
        view: View,
        private val onClick: (String) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.group_name)
        private val count: TextView = view.findViewById(R.id.group_count)

        fun bind(item: ListItem.Group) {
            // The prefix character depends on the expanded state, so toggling a group changes its
            // title.
            name.text = if (item.expanded) "\u25be ${item.name}" else "\u25b8 ${item.name}"
            count.text = item.count.toString()

            // The listener is set again on each bind so it captures the current item's name, not
            // the name of an earlier item shown in this view.
            itemView.setOnClickListener {
                onClick(item.name)
            }
        }
    }

    class ChannelViewHolder(
        view: View,
        private val onClick: (Channel) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val logo: ImageView = view.findViewById(R.id.channel_logo)
        private val name: TextView = view.findViewById(R.id.text_channel_name)

        fun bind(channel: Channel, isSelected: Boolean) {

            name.text = channel.name

            // Background and text color are both set in either branch, so a recycled row never
            // keeps the highlight of a row it showed before.
            itemView.setBackgroundColor(
                if (isSelected) 0x336C63FF else Color.TRANSPARENT
            )
            name.setTextColor(
                if (isSelected) 0xFF6C63FF.toInt() else 0xFFFFFFFF.toInt()
            )

            // Loads the logo at 96 by 96 in RGB_565 and caches the resized result on disk. ic_tv
            // shows while loading and on error, and the load times out after 20000 milliseconds.
            if (channel.logo.isNotBlank()) {
                Glide.with(itemView.context)
                    .load(CoverProxy.model(itemView.context, channel.logo))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .timeout(20000)
                    .override(96, 96)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_tv)
                    .error(R.drawable.ic_tv)
                    .into(logo)
            } else {
                // Clearing first cancels any load still pending from an earlier bind, which could
                // otherwise finish later and replace the default icon.
                Glide.with(itemView.context).clear(logo)
                logo.setImageResource(R.drawable.ic_tv)
            }

            itemView.setOnClickListener {
                onClick(channel)
            }
        }

        // Cancel & free any in-flight / decoded image when the view is recycled.
        fun clearImage() {
            Glide.with(itemView.context).clear(logo)
        }
    }

    class PosterViewHolder(
        view: View,
        private val onClick: (Channel) -> Unit,
        private val onSeriesClick: (String, List<Channel>) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val image: ImageView = view.findViewById(R.id.poster_image)
        private val name: TextView = view.findViewById(R.id.poster_name)

        /**
         * Uses the same pipeline as the channel logo, but decodes at 360 by 540 with ic_movies as
         * the fallback; clicking opens the channel itself.
         */
        fun bind(channel: Channel) {

            name.text = channel.name

            if (channel.logo.isNotBlank()) {
                Glide.with(itemView.context)
                    .load(CoverProxy.model(itemView.context, channel.logo))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .timeout(20000)
                    .override(360, 540)   // decode at poster size, not full-res
                    .dontAnimate()
                    .placeholder(R.drawable.ic_movies)
                    .error(R.drawable.ic_movies)
                    .into(image)
            } else {
                Glide.with(itemView.context).clear(image)
                image.setImageResource(R.drawable.ic_movies)
            }

            itemView.setOnClickListener {
                onClick(channel)
            }

        }

        /**
         * Shows the series name with the first episode's cover. An empty episode list or a blank
         * first logo falls back to ic_movies, and clicking passes the whole episode list instead
         * of a single channel.
         */
        fun bindSeries(item: ListItem.SeriesItem) {

            // The cover comes from the first episode, if there is one
            val firstEpisode = item.episodes.firstOrNull()

            name.text = item.seriesName

            if (firstEpisode != null && firstEpisode.logo.isNotBlank()) {
                Glide.with(itemView.context)
                    .load(CoverProxy.model(itemView.context, firstEpisode.logo))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .timeout(20000)
                    .override(360, 540)   // decode at poster size, not full-res
                    .dontAnimate()
                    .placeholder(R.drawable.ic_movies)
                    .error(R.drawable.ic_movies)
                    .into(image)
            } else {
                // Cancels any pending cover load from a previous bind before setting the default
                // image.
                Glide.with(itemView.context).clear(image)
                image.setImageResource(R.drawable.ic_movies)
            }

            itemView.setOnClickListener {
                onSeriesClick(item.seriesName, item.episodes)
            }

        }

        // Cancel & free any in-flight / decoded image when the view is recycled.
        fun clearImage() {
            Glide.with(itemView.context).clear(image)
        }
    }
}
