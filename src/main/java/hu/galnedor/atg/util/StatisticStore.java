/*
 * Process-wide singleton that maps torrent ids to their Statistic histories and keeps three lists
 * of torrent ids, one per priority. The constructor seeds the map with one cumulative entry, and
 * nothing here removes it, so getCommulativeStatistic never returns null.
 */
package hu.galnedor.atg.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticStore {
	public static final int STORE_SIZE = 150;
	
	/**
	 * Key reserved for the cumulative entry; a torrent id equal to Long.MIN_VALUE would share that
	 * entry.
	 */
	private static final long COMMULATIVE_STATISTIC_ID = Long.MIN_VALUE;
	
	private static StatisticStore instance = new StatisticStore();	
	
	private HashMap<Long, Statistic> statistics = new HashMap<Long, Statistic>();
	
	private List<Long> lowPriorityTorrents = new ArrayList<Long>();
	
	private List<Long> normalPriorityTorrents = new ArrayList<Long>();	
	
	private List<Long> highPriorityTorrents = new ArrayList<Long>();
	
	private StatisticStore() {
		Statistic ret = new Statistic();
		statistics.put(COMMULATIVE_STATISTIC_ID, ret);
	}
	
	public static StatisticStore getInstance() {
		return instance;
	}
	
	public Statistic getCommulativeStatistic() {
		return statistics.get(COMMULATIVE_STATISTIC_ID);
	}
	
	/**
	 * The first request for an id creates and stores an empty Statistic, so later calls for the
	 * same id get that same object.
	 */
	public Statistic getTorrentStatistic(long id) {
		Statistic ret = statistics.get(id);
		if (ret == null) {
			ret = new Statistic();
			statistics.put(id, ret);
		}
		return ret;
	}

	/**
	 * Returns the live list, so changes made by callers alter the stored list.
	 */
	public List<Long> getLowPriorityTorrents() {
		return lowPriorityTorrents;
	}

	public void setLowPriorityTorrents(List<Long> lowPriorityTorrents) {
		this.lowPriorityTorrents = lowPriorityTorrents;
	}

	public List<Long> getNormalPriorityTorrents() {
		return normalPriorityTorrents;
	}

	public void setNormalPriorityTorrents(List<Long> normalPriorityTorrents) {
		this.normalPriorityTorrents = normalPriorityTorrents;
	}

	public List<Long> getHighPriorityTorrents() {
		return highPriorityTorrents;
	}

	public void setHighPriorityTorrents(List<Long> highPriorityTorrents) {
		this.highPriorityTorrents = highPriorityTorrents;
	}			
}
