/*
 * Plain data holder without a decoder; kind defaults to 0 and every other field starts null.
 */
package app.ui;

public final class Profile {
    public int kind;
    public Long startTime;
    public Long endTime;
    public Product layout;
    public Range entries[];
    public Integer priority;
    public Range overrides[];
    public Integer weight;
    public String label;
}
