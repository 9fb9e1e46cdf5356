package com.dallevo.flashplayer.entry;

/**
 * A row of the home list: type 0 is an item with its title and description, type 1 a section
 * header.
 */
public class MainEntry {
	private final String title;
	private final String description;
	private final boolean enabled;
	private final int id;
	private final int type;

	public MainEntry(String title, String description, boolean enabled, int id, int type) {
		this.title = title;
		this.description = description;
		this.enabled = enabled;
		this.id = id;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
