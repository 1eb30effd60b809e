/*
 * Exposes an integer id; applyMove uses it to find the sending player.
 */
package app.ui;

public interface Identifiable
{
    int getId();
}
