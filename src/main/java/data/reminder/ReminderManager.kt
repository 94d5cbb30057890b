package data.reminder

/** The wiring hands the reminder store to the view models under these names. */
typealias ReminderManager = reminder.ReminderStore

typealias TeamReminderStore = reminder.ReminderStore
