package com.tr.pelredex.salaam.rest.model.aladhan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tr.pelredex.salaam.R;

/**
 * Enum for the decription of prayer IDs used by aladhan database
 **/
public enum Prayer {
    /**
     * FRIDAY has iconId 0, meaning no icon, so getIcon returns null for it.
     */
    FRIDAY(29, "AC", "Friday Prayer",0, R.string.friday_prayer),
    FAJR(32,"AF","Fajr",R.drawable.fajr_icon, R.string.fair),
    DHUHR(34,"AH","Dhuhr",R.drawable.zuhur_icon, R.string.dhuhr),
    ASR(35,"AI","Asr",R.drawable.asr_icon, R.string.asr),
    MAGHRIB(36,"AJ","Maghrib",R.drawable.maghrib_icon, R.string.maghrib),
    ISHA(37,"AK","Isha",R.drawable.isha_icon, R.string.isha);
    //ID used by Aladhan database in integer format
    private int intId;
    //ID used by Aladhan database in string format
    private String strId;
    //Description of ID in English
    private String name;
    //Id of the prayer's icon
    private int iconId;

    private final int stringId;

    Prayer(int intId, String strId, String name, int iconId, int stringId){
        this.intId = intId;
        this.strId = strId;
        this.name = name;
        this.iconId = iconId;
        this.stringId = stringId;
    }

    /**
     * Returns name of speciifed enum element translated to current language
     * @param context
     * @return String name
     */
    public String getName(Context context){
        return context.getResources().getString(stringId);
    }

    public String getEnglishName() {
        return name;
    }

    public String getStrId() {
        return strId;
    }

    /**
     * Compares against the string in the current locale, so name must be in the display language,
     * not necessarily English. Returns null when nothing matches.
     */
    public static Prayer fromName(String name,Context context){
        for (Prayer p: Prayer.values()){
            if (context.getResources().getString(p.stringId).equals(name))
                return p;
        }
        return null;
    }

    /**
     * Returns null for an id that no constant carries.
     */
    public static Prayer fromIntId(int id){
        for(Prayer p: Prayer.values())
            if (p.intId == id)
                return p;
        return null;
    }

    /**
     * Gives the English name. Use getName(context) for the localized text.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * An iconId of 0 means no icon, and null is returned instead of a Drawable.
     */
    public Drawable getIcon(Context context){
        if (iconId != 0)
            return context.getResources().getDrawable(iconId);
        else return null;
    }
}
