package com.brivetor.app.ui.home

/**
 * Card item for a screen or command of the home rows, shown with its title and a short description.
 */
data class NavAction(
    val title: String,
    val description: String
)
