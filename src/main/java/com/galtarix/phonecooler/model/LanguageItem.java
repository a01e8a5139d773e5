package com.galtarix.phonecooler.model;

/**
 * A language row: its flag and its label.
 */
public class LanguageItem {
    private final int flagResId;
    private final String name;

    public LanguageItem(int flagResId, String name) {
        this.flagResId = flagResId;
        this.name = name;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public String getName() {
        return name;
    }
}
