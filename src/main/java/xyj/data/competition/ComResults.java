/*
 * Holds a list of CompetitionResult entries; the constructor builds fourteen sample results,
 * indexes 0 to 13, each with start set.
 */
package xyj.data.competition;

import java.util.ArrayList;

public class ComResults {
	public ArrayList<CompetitionResult> results = new ArrayList<CompetitionResult>();
	
	public ComResults() {
		CompetitionResult cr;
		for (int i = 0; i < 14; i++) {
			cr = new CompetitionResult(i);
			cr.start = true;	//每次都为true
		}
	}
}
