package melrivik.checkelec;

import unnamed.EcuEvent;
import unnamed.FinishSequence;
import unnamed.ObdService;
import unnamed.ServiceEvent;

public class StatusFragment extends ObdService
{
	/*
	 * Events sent by the screens
	 */
	public final void sendEvent(ServiceEvent event)
	{
		//The ECU screen closed: end the ECU session
		if (event instanceof EcuEvent)
			runCommand(new FinishSequence(null));
	}
}
