/*
 * Nine action kinds, RECORD through REORDER, carrying no fields or behaviour.
 */
package app.ui;

public enum RecordingAction {
    RECORD,
    RECORD_AT,
    REMIND,
    FAVOURITE,
    UNFAVOURITE,
    GROUP,
    GUIDE,
    LOGO,
    REORDER;

    RecordingAction() {
    }
}
