package unnamed;

/**
 * One point of a series: x in the graph's x unit (minutes here), y in its axis unit.
 */
public interface GraphDataPoint {

    double getX();

    double getY();
}
