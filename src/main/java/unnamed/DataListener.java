package unnamed;

public interface DataListener {
    void onDataChanged(DataPoint2 data);
}
