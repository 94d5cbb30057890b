package app.sync2

/** One entry of a match timeline. */
class SportsMatchEvent
