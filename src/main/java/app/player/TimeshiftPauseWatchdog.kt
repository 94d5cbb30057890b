/*
 * Coroutine loop that watches the mpv player while a timeshift is paused and owner's UI is not
 * closed. On each pass it reads the MpvEngine playing flag and calls pause() whenever it is true,
 * logging the event. The first state check happens before any waiting. label 1 marks the resume
 * point after each R4.A_2.j(1000L, this) call, and scope is stored before every wait so a resume
 * restores it.
 */
package app.player

import app.player2.MpvEngine
import app.player2.PlayerViewModel

import android.util.Log

/**
 * While timeshift is paused, pauses mpv again whenever it starts playing by itself.
 */
class TimeshiftPauseWatchdog(val owner: PlayerViewModel, completion: r3.d_2?) : t3.i_2(2, completion), B3.n_2 {
    var label: Int = 0
    var scope: Any? = null

    override fun create(value: Any?, completion: r3.d_2): r3.d_2 {
        val job = TimeshiftPauseWatchdog(owner, completion)
        job.scope = value
        return job
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as R4.y_2, completion as r3.d_2) as TimeshiftPauseWatchdog).invokeSuspend(n3.r_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = s3.a_2.COROUTINE_SUSPENDED
        val step = label
        val coroutineScope: R4.y_2?
        if (step != 0) {
            if (step != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            coroutineScope = scope as R4.y_2?
            a2.a_2.K(result)
        } else {
            a2.a_2.K(result)
            coroutineScope = scope as R4.y_2?
            val vm = owner
            // The job leaves at once unless timeshift is set, isPaused is true and the UI state is
            // not closed.
            if (vm.timeshift == null || !vm.isPaused || (vm.uiState.value as PlayerUiState).closed) {
                return n3.r_2.a
            }
            scope = coroutineScope
            label = 1
            if (R4.A_2.j(1000L, this) == suspended) {
                return suspended
            }
        }
        do {
            val vm = owner
            // Only timeshift and closed are checked here. isPaused is tested again after the
            // playing check below.
            if (vm.timeshift == null || (vm.uiState.value as PlayerUiState).closed) {
                return n3.r_2.a
            }
            // Any exception from the cast or from reading playing counts as not playing, so the
            // loop carries on instead of ending the job.
            val playing = try {
                (owner.player as MpvEngine).playing
            } catch (e: Throwable) {
                false
            }
            if (playing) {
                Log.i("Timeshift", "mpv started itself while paused \u2014 pausing it again")
                (owner.player as MpvEngine).pause()
            }
            val current = owner
            // When any condition fails the job returns Unit. Otherwise the loop repeats as long as
            // R4.A_2.j returns without suspending, and returns COROUTINE_SUSPENDED as soon as it
            // does suspend.
            if (current.timeshift == null || !current.isPaused || (current.uiState.value as PlayerUiState).closed) {
                return n3.r_2.a
            }
            scope = coroutineScope
            label = 1
        } while (R4.A_2.j(1000L, this) != suspended)
        return suspended
    }
}
