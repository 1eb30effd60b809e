/*
 * Holds a numbered report whose other counters, timestamp and label start unset.
 */
package app.ui;

public final class ReportRecord {

	public Integer first;
	public Integer second;
	public Integer third;
	public Long timestamp;
	public String label = null;

	public ReportRecord(Integer id) {
		first = id;
		third = null;
		second = null;
		timestamp = null;
	}

}
