package com.calmedor.weightrecord.component;

/**
 * Weight units. val is the local code kept in the settings (0-2, the order of the unit wheel);
 * the server numbers them 1 kg, 2 lb, 3 jin. Weights are stored in kilograms; perKg is how many
 * of the unit make one kilogram.
 */
public enum EnumWeightUnit {
    UNIT_KG(0, "公斤", 1, 1f),
    UNIT_JIN(1, "斤", 3, 2f),
    UNIT_LB(2, "磅", 2, 2.2046226f);

    private final int val;
    private final String name;
    private final int serverVal;
    private final float perKg;

    EnumWeightUnit(int val, String name, int serverVal, float perKg) {
        this.val = val;
        this.name = name;
        this.serverVal = serverVal;
        this.perKg = perKg;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    public float getPerKg() {
        return perKg;
    }

    /** The unit with this local code; unknown codes give kilograms. */
    public static EnumWeightUnit get(int val) {
        for (EnumWeightUnit unit : values()) {
            if (unit.val == val) {
                return unit;
            }
        }
        return UNIT_KG;
    }

    /** Local code to the server's code. */
    public static int toServer(int localVal) {
        return get(localVal).serverVal;
    }

    /** The server's code to the local code; unknown codes give kilograms. */
    public static int toLocality(int serverVal) {
        for (EnumWeightUnit unit : values()) {
            if (unit.serverVal == serverVal) {
                return unit.val;
            }
        }
        return UNIT_KG.val;
    }
}
