// Stand-in for material-dialogs' DialogAction (the served 0.9.6.0 clashes with AndroidX here):
// which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
