package app.sync2

/** One statistic of a match. */
class SportsMatchStat
