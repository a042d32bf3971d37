/*
 * Holds one fixed point of a graph series; both coordinates are final, so a point never changes
 * once built.
 */
package unnamed;

public final class GraphPoint implements GraphDataPoint {

    private final double x;
    private final double y;

    public GraphPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
