package app.di

/** MainActivity's injector; [MainActivityInjector] fills the activity from the component itself. */
interface ActivityComponentEntryPoint
