package app.ui;

public final class StatusReport {
	/**
	 * Plain holder with no parse code, so every boxed field stays null until assigned.
	 */
	public Integer       x;
	public Integer       y;
	public Integer       zoom;
	public byte[]       hash;
	public Integer       width;
	public Integer       height;
	public Integer       kind;
	public byte[]       thumbnail;
	public Integer       mode;
	public Integer       ttl;
	public Integer       revision;
	public Boolean       dirty;
	public Integer       flags;
	public PairContainer pairs;
	public String        label;
}
