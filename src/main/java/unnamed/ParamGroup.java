/*
 * Base for the parameter groups: each subclass constructor sets a title resource and registers
 * EcuParams through addParam, and forId hands out one shared instance per id from 1 to 21. Because
 * instances are shared, the expanded flag, the header list and the param list outlive any single
 * screen. What the user sees comes from getActiveParamsFor, which filters the registered params by
 * support and minimum ECU version. expand switches those params to state 1 and updates the headers
 * in rows.
 */
package unnamed;

import java.util.LinkedList;

public class ParamGroup {
    /**
     * Indexed by group id. No case matches 0, so forId(0) stores and returns null; ids above 21 or
     * below 0 throw ArrayIndexOutOfBoundsException.
     */
    private static final ParamGroup[] instances = new ParamGroup[22];
    public boolean expanded = false;
    /**
     * Headers whose icons expand and the adapter's collapse handler update.
     */
    public LinkedList<EcuGroupHeader> rows = new LinkedList<>();
    protected int titleRes;
    public LinkedList<EcuParam> params = new LinkedList<>();

    /**
     * Creates the group on first request and caches it, so later calls with the same id return the
     * same object.
     */
    public static synchronized ParamGroup forId(int groupId) {
        if (instances[groupId] == null) {
            synchronized (ParamGroup.class) {
                if (instances[groupId] == null) {
                    ParamGroup group = null;
                    switch (groupId) {
                        case 1:
                            group = new ParamGroupId1();
                            break;
                        case 2:
                            group = new ParamGroupId2();
                            break;
                        case 3:
                            group = new BatteryGroup();
                            break;
                        case 4:
                            group = new ChargeGroup();
                            break;
                        case 5:
                            group = new ParamGroupId5();
                            break;
                        case 6:
                            group = new ChargeBalancingGroup();
                            break;
                        case 7:
                            group = new ParamGroupId7();
                            break;
                        case 8:
                            group = new ParamGroupId8();
                            break;
                        case 9:
                            group = new FastChargeGroup();
                            break;
                        case 10:
                            group = new ParamGroupId10();
                            break;
                        case 11:
                            group = new ForbiddenChargeGroup();
                            break;
                        case 12:
                            group = new ParamGroupId12();
                            break;
                        case 13:
                            group = new AutoDischargeGroup();
                            break;
                        case 14:
                            group = new AhCountersGroup();
                            break;
                        case 15:
                            group = new ParamGroupId15();
                            break;
                        case 16:
                            group = new AcceleratorGroup();
                            break;
                        case 17:
                            group = new ParamGroupId17();
                            break;
                        case 18:
                            group = new ParamGroupId18();
                            break;
                        case 19:
                            group = new BrakingGroup();
                            break;
                        case 20:
                            group = new ParamGroupId20();
                            break;
                        case 21:
                            group = new ParamGroupId21();
                            break;
                    }
                    instances[groupId] = group;
                }
            }
        }
        return instances[groupId];
    }

    public final void expand() {
        this.expanded = true;
        for (EcuParam param : getActiveParams()) {
            param.setState(1);
        }
        for (EcuGroupHeader header : this.rows) {
            header.showCollapseIcon();
        }
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final LinkedList<EcuParam> getActiveParams() {
        return getActiveParamsFor(AppContext.getInstance().ecuVersion);
    }

    /**
     * Builds a new list on each call in insertion order; a param passes only if it is supported
     * and ecuVersion is at least its minimum. For example, with ecuVersion 3 a param needing 4 is
     * dropped and one needing 3 is kept.
     */
    public final LinkedList<EcuParam> getActiveParamsFor(int ecuVersion) {
        LinkedList<EcuParam> activeParams = new LinkedList<>();
        for (EcuParam param : this.params) {
            if (param.isSupported() && ecuVersion >= param.getMinVersion()) {
                activeParams.add(param);
            }
        }
        return activeParams;
    }

    /**
     * Looks up the shared EcuParam for id and points its group field here, so a param added to two
     * groups keeps whichever group was added last.
     */
    public final void addParam(int id) {
        EcuParam param = EcuParam.forId(id);
        this.params.add(param);
        param.group = this;
    }
}
