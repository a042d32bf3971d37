package melrivik.checkelec;

import unnamed.ObdService;

public class StatusFragment extends ObdService
{
}
