/*
 * Selects the channel at index on the owner as a suspendable job.
 */
package app.player2

suspend fun SelectIndexJob(index: Int, owner: PlayerViewModel) {
        owner.selectChannel(index)
}
