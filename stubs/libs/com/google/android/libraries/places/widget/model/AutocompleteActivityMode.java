// Stand-in for the Places SDK (not served): the autocomplete screen modes.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
