/*
 * Process-wide singleton holding thread VOs for display: repeating ones in an unbounded list, the
 * rest newest-first and capped at twenty. getAtgThreads returns a copy with the repeating entries
 * in front. It also keeps an error flag that showErrorLine turns into a thirty-second display
 * window.
 */
package hu.galnedor.atg.util;

import java.util.ArrayList;
import java.util.List;

public class ATGThreadStore {

	private static int MAX_SIZE = 20; 
	
	private static ATGThreadStore instance = new ATGThreadStore();
	
	private List<ATGThreadVO> atgThreads = new ArrayList<ATGThreadVO>();
	private List<ATGThreadVO> atgRepeatingThreads = new ArrayList<ATGThreadVO>();
	
	private static int ERROR_DISPLAY_TIME = 30000; 
	private boolean error;
	private long errorLineDisplayStart;
	
	public static ATGThreadStore getInstance() {
		return instance;
	}
	
	public List<ATGThreadVO> getAtgThreads() {
		synchronized (this) {
			List<ATGThreadVO> ret = new ArrayList<ATGThreadVO>(atgThreads);
			
			for (ATGThreadVO vo : atgRepeatingThreads) {
				// Inserting each at index 0 reverses the repeating entries: if A then B were
				// added, the result starts B, A, then the others.
				ret.add(0, vo);
			}
			
			return ret;
		}
	}
	
	public void addATGThreadVO(ATGThreadVO vo) {
		synchronized (this) {
			if (vo.isRepeatingThread()) {
				atgRepeatingThreads.add(vo);
			} else {
				// At 20 entries the oldest, at the end, is dropped before the new one goes to the
				// front, so the list never exceeds 20.
				if (atgThreads.size() == MAX_SIZE) {
					atgThreads.remove(MAX_SIZE-1);
				}
				
				atgThreads.add(0, vo);
			}
		}
	}
	
	/**
	 * Only repeating entries are removed here; the capped list loses entries only by overflow.
	 */
	public void removeMainATGThreadVO(ATGThreadVO vo) {
		synchronized (this) {
			atgRepeatingThreads.remove(vo);
		}
	}
	
	public boolean showErrorLine() {
		boolean show = false;
		// A set flag restarts the window now and is cleared, so each setError(true) gives 30 s of
		// true results: set at t=0, calls at 10 s return true and at 31 s false.
		if (error || System.currentTimeMillis()-errorLineDisplayStart < ERROR_DISPLAY_TIME) {
			if (error) {
				errorLineDisplayStart = System.currentTimeMillis();
			} 
			error = false;
			
			show = true;
		}
		
		return show;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
