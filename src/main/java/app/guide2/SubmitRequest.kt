/*
 * Forwards the request's title, channel id, start time and end time to the library repository's
 * submit.
 */
package app.guide2

import stream.StreamInfo

suspend fun submitRequest(owner: GuideViewModel, request: StreamInfo): Any {
    owner.libraryRepository.submit(
        request.title,
        request.channelId,
        request.startTime,
        request.endTime,
    )
    return Unit
}
