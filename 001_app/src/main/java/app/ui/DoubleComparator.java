/*
 * Orders values that must be boxed Doubles by the sign of their difference, giving -1, 0 or 1.
 */
package app.ui;

final class DoubleComparator implements ValueComparator
{
    @Override
    public final int compare(final Object first, final Object second) {
        final double difference = (Double)first - (Double)second;
        return (difference < 0.0) ? -1 : ((difference == 0.0) ? 0 : 1);
    }
}
