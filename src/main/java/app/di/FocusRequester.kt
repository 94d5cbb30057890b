package app.di

import com.brivetor.app.IPTVApplication

/** The application's injector, answered by [AppComponent]. */
interface FocusRequester {
    fun injectIPTVApplication(application: IPTVApplication)
}
