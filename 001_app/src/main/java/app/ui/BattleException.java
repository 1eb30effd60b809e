/*
 * Checked exception with no message, cause or state of its own.
 */
package app.ui;

public final class BattleException extends Exception
{
    public BattleException() {
    }
}
