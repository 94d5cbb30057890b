/*
 * Saves a ChannelRow through owner.savedItems unless its expiry has already passed, then posts
 * exactly one message to owner.messages. The field label holds the row and title holds the
 * PlayerUiState. state is 0 at start and 1 while save is suspended, so a resume skips the expiry
 * check and goes directly to reporting the saved result.
 */
package app.player

import app.player2.PlayerViewModel

import app.model.ChannelRow

/**
 * Saves the row unless it has already expired and reports the outcome as a message.
 */
class CheckAndReportSaveJob(
    val label: ChannelRow,
    val owner: PlayerViewModel,
    val entry: String,
    val title: PlayerUiState,
    completion: r3.d_2?
) : t3.i_2(2, completion), B3.n_2 {
    var state = 0

    override fun create(value: Any?, completion: r3.d_2): r3.d_2 {
        return CheckAndReportSaveJob(label, owner, entry, title, completion)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as R4.y_2, completion as r3.d_2) as CheckAndReportSaveJob).invokeSuspend(n3.r_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = s3.a_2.COROUTINE_SUSPENDED
        val step = state
        val unit = n3.r_2.a
        val owner = owner
        val label = label
        val messages = owner.messages
        val context = owner.context
        val saved: Any?
        if (step != 0) {
            if (step != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            a2.a_2.K(result)
            saved = result
        } else {
            a2.a_2.K(result)
            val now = System.currentTimeMillis()
            // expiresAt is compared with the wall clock in milliseconds. A row whose expiresAt
            // equals now already counts as expired. In that case a fixed message is posted and the
            // job ends without calling save.
            if (label.expiresAt <= now) {
                messages.j(context.getString(2131624197))
                return unit
            }
            val uiState = title
            // A null profileId is replaced so that save always receives a non-null String.
            val activeProfileId = owner.profileId ?: ""
            state = 1
            // save gets the media type and entry string, the stream and episode ids from the UI
            // state, and the row's title, poster, expiry and failure flag. state 1 is set first so
            // a suspension resumes below.
            saved = owner.savedItems.save(
                owner.mediaType,
                entry,
                uiState.streamId,
                uiState.episodeId,
                label.title,
                label.posterUrl,
                activeProfileId,
                label.expiresAt,
                label.triggeredByFailure,
                this
            )
            if (saved == suspended) {
                return suspended
            }
        }
        // A true result posts a message formatted with the row title, and false posts one without
        // it. The cast throws if save returns anything other than a Boolean.
        messages.j(
            if (saved as Boolean) context.getString(2131624200, label.title) else context.getString(2131624199)
        )
        return unit
    }
}
