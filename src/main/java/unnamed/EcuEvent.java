package unnamed;

/**
 * Sent when the ECU screen closes, so the service ends the ECU session.
 */
public class EcuEvent extends ServiceEvent {

    public final int screenId;

    public EcuEvent(int screenId) {
        this.screenId = screenId;
    }
}
