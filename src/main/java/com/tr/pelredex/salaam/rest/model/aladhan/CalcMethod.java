/*
 * Maps each prayer-time calculation method to the string code used as its id and to a localized
 * name resource. getById turns a code back into a constant, and getMethodsStringArray builds
 * labels in declaration order, so index i of that array matches values()[i].
 */
package com.tr.pelredex.salaam.rest.model.aladhan;

import android.content.Context;

import com.tr.pelredex.salaam.R;

public enum CalcMethod{
    SIA("0",R.string.calc_method_cia),
    UISK("1", R.string.calc_method_uisk),
    ISNA("2", R.string.calc_method_isna),
    MWL("3",R.string.calc_method_mwl),
    UQM("4",R.string.calc_method_uqm),
    EGAS("5",R.string.calc_method_egas),
    IGUT("7",R.string.calc_method_igut);
    public static CalcMethod DEFAULT = CalcMethod.UQM;

    private int stringId;
    private String id;

    CalcMethod(String id,int stringId){
        this.id = id;
        this.stringId = stringId;

    }

    /**
     * Returns name of enum element with respect to current locale settings
     * @param context
     * @return
     */
    public String getMethodName(Context context){
        return context.getResources().getString(stringId);
    }

    public String getId() {
        return id;
    }

    /**
     * Linear search over all constants by exact string match; any code with no constant, such as
     * "6", returns null.
     */
    public static CalcMethod getById(String id) {
        for (CalcMethod m: CalcMethod.values())
            if (m.id.equals(id))
                return m;
        return null;
    }

    public static String[] getMethodsStringArray(Context context){
        String[] strings = new String[values().length];
        for (int i = 0;i < values().length;i++){
            strings[i] = values()[i].getMethodName(context);
        }
        return strings;
    }
}
