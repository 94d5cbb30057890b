package app.player2;

/** Content category enum. */
public enum ContentType { LIVE, MOVIE, EPISODE, RECORDING, ADDON }
