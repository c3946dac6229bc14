/*
 * Holds one shared set of list filters: name text, tracker text and a flag saying whether any
 * filter applies. Each filter setter runs checkFilter, so the flag follows the texts. setFiltered
 * sets the flag directly without that check, and resetFilter clears everything.
 */
package hu.galnedor.atg.util;

public class FilterConditionStore {
	private static FilterConditionStore instance = new FilterConditionStore();

	private String nameFilter;
	private String trackerFilter;
	private boolean filtered;

	public static FilterConditionStore getInstance() {
		return instance;
	}

	public String getNameFilter() {
		return nameFilter;
	}

	public void setNameFilter(String nameFilter) {
		this.nameFilter = nameFilter;
		checkFilter();
	}

	public String getTrackerFilter() {
		return trackerFilter;
	}

	public void setTrackerFilter(String trackerFilter) {
		this.trackerFilter = trackerFilter;
		checkFilter();
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public void resetFilter() {
		this.nameFilter = null;
		this.trackerFilter = null;
		this.filtered = false;
	}

	/**
	 * Whitespace-only text counts as empty: with the tracker filter null, setNameFilter("  ")
	 * nulls both texts and clears the flag.
	 */
	private void checkFilter() {
		if ((this.nameFilter == null || this.nameFilter.trim().length() == 0)
				&& (this.trackerFilter == null || this.trackerFilter.trim()
						.length() == 0)) {
			this.nameFilter = null;
			this.trackerFilter = null;
			this.filtered = false;
		} else {
			this.filtered = true;
		}
	}

}
