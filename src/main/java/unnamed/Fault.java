/*
 * Turns a numeric fault code from 0 to 192 into a shared Fault that holds a localized title, an
 * optional description and a severity level. forCode is the one entry point shown: it looks the
 * code up in a static array and, on first use, runs the private constructor. The constructor picks
 * string resource ids and a level through one switch, resolves the strings through the application
 * Context, and stores a normalized code. Each Fault is built once and then reused, so its text
 * comes from the resources in effect at that first call. Codes outside 0..192 fail at the array
 * lookup before any Fault is built.
 */
package unnamed;

import android.content.Context;

import melrivik.checkelec.R;

public class Fault {
    /**
     * One slot per code from 0 to 192, the highest case being 0xC0 = 192. A slot stays null until
     * forCode first builds it, and nothing here ever clears an entry.
     */
    private static final Fault[] cache = new Fault[193];
    /**
     * Raw code folded into 1..96 for positive codes, or 0 for code 0; it is package-private, so
     * only code in the same package reads it.
     */
    int code;
    /**
     * Severity. Every switch branch overwrites this default, giving 0 for unknown codes, 1 for
     * 0xC0, and 6, 7 or 8 for the rest; the value 0 is what later marks a code as unknown.
     */
    public int level = 1;
    /**
     * Always set, from the title resource the switch chose.
     */
    public String title;
    /**
     * Left null when the branch sets no description resource, except for unknown codes, which
     * always get one.
     */
    public String description;
    /**
     * Application Context taken at construction and used for the getString calls in the
     * constructor.
     */
    private Context context;

    /**
     * slot is the raw code passed to forCode, which has already used it as a valid array index.
     */
    private Fault(int slot) {
        // -1 means no description: Android resource ids are positive, so the >= 0 test below tells
        // a set id from an unset one.
        int descrTxtId = -1;
        // Every branch, default included, assigns this, so it is definitely assigned when read
        // after the switch.
        int titleTxtId;

        // Codes 0x01 to 0x48 carry level 6 or 7. Several titles appear under two codes that differ
        // only in their description resource, as with 0x03 and 0x04.
        switch (slot) {
            // 0x01 and 0x02 produce identical Faults: same title, level 7 and no description.
            case 0x1:
                titleTxtId = R.string.faults_title_speed_sensor;
                level = 7;
                break;
            case 0x2:
                titleTxtId = R.string.faults_title_speed_sensor;
                level = 7;
                break;
            case 0x3:
                titleTxtId = R.string.faults_title_motor_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x4:
                titleTxtId = R.string.faults_title_motor_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x5:
                titleTxtId = R.string.faults_title_accelerator_position_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_earth_or_opened;
                break;
            case 0x6:
                titleTxtId = R.string.faults_title_accelerator_position_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x7:
                titleTxtId = R.string.faults_title_reverse_selection_button;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x8:
                titleTxtId = R.string.faults_title_reverse_selection_button;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_earth_or_opened;
                break;
            case 0x9:
                titleTxtId = R.string.faults_title_charging_plug_connected;
                level = 6;
                break;
            case 0xA:
                titleTxtId = R.string.faults_title_function_breaker;
                level = 6;
                break;
            case 0xB:
                titleTxtId = R.string.faults_title_function_drive_current_chopper;
                level = 7;
                break;
            case 0xC:
                titleTxtId = R.string.faults_title_function_brake_current_chopper;
                level = 7;
                break;
            case 0xD:
                titleTxtId = R.string.faults_title_ecu;
                level = 6;
                break;
            case 0xE:
                titleTxtId = R.string.faults_title_function_12v_converter;
                level = 6;
                break;
            case 0xF:
                titleTxtId = R.string.faults_title_function_high_voltage_charger;
                level = 6;
                break;
            case 0x10:
                titleTxtId = R.string.faults_title_high_voltage_battery;
                level = 6;
                break;
            case 0x11:
                titleTxtId = R.string.faults_title_charger_thermal_security;
                level = 6;
                break;
            // 0x12 to 0x1C have no case, so, like every other unlisted value, they fall to default
            // and are reported as unknown.
            case 0x1D:
                titleTxtId = R.string.faults_title_parameters_ecu;
                level = 6;
                break;
            case 0x1E:
                titleTxtId = R.string.faults_title_incompatibility_ecu_battery;
                level = 6;
                break;
            case 0x21:
                titleTxtId = R.string.faults_title_isolation;
                level = 7;
                break;
            case 0x22:
                titleTxtId = R.string.faults_title_electronics_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x23:
                titleTxtId = R.string.faults_title_electronics_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x24:
                titleTxtId = R.string.faults_title_coolant_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x25:
                titleTxtId = R.string.faults_title_coolant_temperature_sensor;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x26:
                titleTxtId = R.string.faults_title_water_deficiency;
                level = 6;
                break;
            case 0x27:
                titleTxtId = R.string.faults_title_water_needed;
                level = 6;
                break;
            case 0x28:
                titleTxtId = R.string.faults_title_high_voltage_battery_measurement;
                level = 7;
                break;
            case 0x29:
                titleTxtId = R.string.faults_title_high_voltage_charger_security;
                level = 6;
                break;
            case 0x2A:
                titleTxtId = R.string.faults_title_overcurrent_switch_closed;
                level = 6;
                break;
            case 0x34:
                titleTxtId = R.string.faults_title_relay_stop_lights;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x35:
                titleTxtId = R.string.faults_title_relay_warning_lights;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x36:
                titleTxtId = R.string.faults_title_relay_reversing_lights;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x39:
                titleTxtId = R.string.faults_title_light_stop;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3A:
                titleTxtId = R.string.faults_title_light_fault;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3B:
                titleTxtId = R.string.faults_title_relay_buzzer;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3C:
                titleTxtId = R.string.faults_title_relay_cooling_system;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3D:
                titleTxtId = R.string.faults_title_light_brake;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3E:
                titleTxtId = R.string.faults_title_light_charge;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x3F:
                titleTxtId = R.string.faults_title_light_water;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x40:
                titleTxtId = R.string.faults_title_light_12V;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x42:
                titleTxtId = R.string.faults_title_relay_water_pump;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x43:
                titleTxtId = R.string.faults_title_relay_cooling_fan;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x45:
                titleTxtId = R.string.faults_title_light_restriction;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x46:
                titleTxtId = R.string.faults_title_light_reverse_gear;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x47:
                titleTxtId = R.string.faults_title_light_charge_request;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x48:
                titleTxtId = R.string.faults_title_light_forward_gear;
                level = 7;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            // From 0x61 the cases repeat codes 0x01 to 0x48 shifted by 0x60, with the same title
            // and description but level 8 instead of 7. For example 0x81 = 129 mirrors 0x21, the
            // isolation fault. Each level-7 entry has such a twin; no level-6 entry does.
            case 0x61:
                titleTxtId = R.string.faults_title_speed_sensor;
                level = 8;
                break;
            case 0x62:
                titleTxtId = R.string.faults_title_speed_sensor;
                level = 8;
                break;
            case 0x63:
                titleTxtId = R.string.faults_title_motor_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x64:
                titleTxtId = R.string.faults_title_motor_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x65:
                titleTxtId = R.string.faults_title_accelerator_position_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_earth_or_opened;
                break;
            case 0x66:
                titleTxtId = R.string.faults_title_accelerator_position_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x67:
                titleTxtId = R.string.faults_title_reverse_selection_button;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x68:
                titleTxtId = R.string.faults_title_reverse_selection_button;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_earth_or_opened;
                break;
            case 0x6B:
                titleTxtId = R.string.faults_title_function_drive_current_chopper;
                level = 8;
                break;
            case 0x6C:
                titleTxtId = R.string.faults_title_function_brake_current_chopper;
                level = 8;
                break;
            case 0x81:
                titleTxtId = R.string.faults_title_isolation;
                level = 8;
                break;
            case 0x82:
                titleTxtId = R.string.faults_title_electronics_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x83:
                titleTxtId = R.string.faults_title_electronics_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x84:
                titleTxtId = R.string.faults_title_coolant_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_earth;
                break;
            case 0x85:
                titleTxtId = R.string.faults_title_coolant_temperature_sensor;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V_or_opened;
                break;
            case 0x88:
                titleTxtId = R.string.faults_title_high_voltage_battery_measurement;
                level = 8;
                break;
            case 0x94:
                titleTxtId = R.string.faults_title_relay_stop_lights;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x95:
                titleTxtId = R.string.faults_title_relay_warning_lights;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x96:
                titleTxtId = R.string.faults_title_relay_reversing_lights;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x99:
                titleTxtId = R.string.faults_title_light_stop;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9A:
                titleTxtId = R.string.faults_title_light_fault;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9B:
                titleTxtId = R.string.faults_title_relay_buzzer;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9C:
                titleTxtId = R.string.faults_title_relay_cooling_system;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9D:
                titleTxtId = R.string.faults_title_light_brake;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9E:
                titleTxtId = R.string.faults_title_light_charge;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0x9F:
                titleTxtId = R.string.faults_title_light_water;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA0:
                titleTxtId = R.string.faults_title_light_12V;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA2:
                titleTxtId = R.string.faults_title_relay_water_pump;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA3:
                titleTxtId = R.string.faults_title_relay_cooling_fan;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA5:
                titleTxtId = R.string.faults_title_light_restriction;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA6:
                titleTxtId = R.string.faults_title_light_reverse_gear;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA7:
                titleTxtId = R.string.faults_title_light_charge_request;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            case 0xA8:
                titleTxtId = R.string.faults_title_light_forward_gear;
                level = 8;
                descrTxtId = R.string.faults_desc_short_circuit_12V;
                break;
            // 0xC0 = 192 uses the last cache slot and is the only case with level 1; its code
            // folds to (191 % 96) + 1 = 96.
            case 0xC0:
                titleTxtId = R.string.faults_title_none;
                level = 1;
                break;
            // Covers code 0, the gaps between cases, and any other value in 0..192 without a case;
            // level 0 flags the code for the unknown description below.
            default:
                titleTxtId = R.string.faults_title_unknown;
                level = 0;
        }

        // Fetched after the switch, once the resource ids are fixed, because the getString calls
        // below need it.
        context = AppContext.getInstance().getContext();
        title = context.getString(titleTxtId);
        // Only branches that assigned a description resource reach getString here.
        if (descrTxtId >= 0) {
            description = context.getString(descrTxtId);
        }
        // Only the default branch leaves level at 0, so this replaces any description. slot is
        // printed in decimal, so code 0x12 reads as the unknown text followed by " 18".
        if (level == 0) {
            description = context.getString(R.string.faults_desc_unknown) + " " + Integer.toString(slot);
        }

        // Codes above 96 map back onto the same 1..96 range.
        if (slot > 0) {
            // For example, slot 0x61 = 97 gives (96 % 96) + 1 = 1, the same as its low twin 0x01;
            // 0x81 = 129 gives 33 = 0x21; 0x48 = 72 stays 72.
            code = ((slot - 1) % 96) + 1;
        } else {
            // Only slot 0 reaches this branch, because a negative code fails at the array access
            // in forCode before any construction; code therefore stays 0.
            code = slot;
        }
    }

    /**
     * Returns the one shared Fault for a raw code, building it on the first request. The method is
     * static synchronized, so it holds the Fault class lock, and two threads asking for the same
     * new code get one instance. A code below 0 or above 192 throws ArrayIndexOutOfBoundsException
     * at the array access.
     */
    public static synchronized Fault forCode(int code) {
        // Read under the class lock, so a Fault built by another thread is seen whole.
        if (cache[code] == null) {
            synchronized (Fault.class) {
                // Checked again inside the block, so a slot already filled is not rebuilt.
                if (cache[code] == null) {
                    // Construction calls getString on the context from AppContext, so that context
                    // must be available the first time each code is requested.
                    cache[code] = new Fault(code);
                }
            }
        }
        // Every later call for this code returns this same instance.
        return cache[code];
    }
}
