/*
 * Gives each state code its own named int constant that holds the resource id of the drawable with
 * the same name. There is one constant for each of the 50 states plus dc, 51 in all. Because the
 * state part of each name is the lower-case two-letter code, a screen can build the name from a
 * state code and read the matching id. No method here maps codes to icons; the field names are the
 * whole contract.
 */
package com.fentafen.AtHome_1040EZ;

/**
 * State icons by field name, icon_state_ and the lower-case state code; the state screens look
 * them up by reflection.
 */
public class StateIcons {
    /**
     * Each value is only the generated id of the drawable with the same name, so a drawable that
     * is missing or renamed breaks the build here. A field lookup by name is case-sensitive, so a
     * name built from an upper-case code such as "TX" matches no field.
     */
    public static final int icon_state_al = R.drawable.icon_state_al;
    public static final int icon_state_ak = R.drawable.icon_state_ak;
    public static final int icon_state_az = R.drawable.icon_state_az;
    public static final int icon_state_ar = R.drawable.icon_state_ar;
    public static final int icon_state_ca = R.drawable.icon_state_ca;
    public static final int icon_state_co = R.drawable.icon_state_co;
    public static final int icon_state_ct = R.drawable.icon_state_ct;
    public static final int icon_state_de = R.drawable.icon_state_de;
    /**
     * dc gets an icon like the states. The entries follow the alphabetical order of the full state
     * names (Alabama, Alaska, Arizona), not of the codes; the order does not change any lookup.
     */
    public static final int icon_state_dc = R.drawable.icon_state_dc;
    public static final int icon_state_fl = R.drawable.icon_state_fl;
    public static final int icon_state_ga = R.drawable.icon_state_ga;
    public static final int icon_state_hi = R.drawable.icon_state_hi;
    public static final int icon_state_id = R.drawable.icon_state_id;
    public static final int icon_state_il = R.drawable.icon_state_il;
    public static final int icon_state_in = R.drawable.icon_state_in;
    public static final int icon_state_ia = R.drawable.icon_state_ia;
    public static final int icon_state_ks = R.drawable.icon_state_ks;
    public static final int icon_state_ky = R.drawable.icon_state_ky;
    public static final int icon_state_la = R.drawable.icon_state_la;
    public static final int icon_state_me = R.drawable.icon_state_me;
    public static final int icon_state_md = R.drawable.icon_state_md;
    public static final int icon_state_ma = R.drawable.icon_state_ma;
    public static final int icon_state_mi = R.drawable.icon_state_mi;
    public static final int icon_state_mn = R.drawable.icon_state_mn;
    public static final int icon_state_ms = R.drawable.icon_state_ms;
    public static final int icon_state_mo = R.drawable.icon_state_mo;
    public static final int icon_state_mt = R.drawable.icon_state_mt;
    public static final int icon_state_ne = R.drawable.icon_state_ne;
    public static final int icon_state_nv = R.drawable.icon_state_nv;
    public static final int icon_state_nh = R.drawable.icon_state_nh;
    public static final int icon_state_nj = R.drawable.icon_state_nj;
    public static final int icon_state_nm = R.drawable.icon_state_nm;
    public static final int icon_state_ny = R.drawable.icon_state_ny;
    public static final int icon_state_nc = R.drawable.icon_state_nc;
    public static final int icon_state_nd = R.drawable.icon_state_nd;
    public static final int icon_state_oh = R.drawable.icon_state_oh;
    public static final int icon_state_ok = R.drawable.icon_state_ok;
    public static final int icon_state_or = R.drawable.icon_state_or;
    public static final int icon_state_pa = R.drawable.icon_state_pa;
    public static final int icon_state_ri = R.drawable.icon_state_ri;
    public static final int icon_state_sc = R.drawable.icon_state_sc;
    public static final int icon_state_sd = R.drawable.icon_state_sd;
    public static final int icon_state_tn = R.drawable.icon_state_tn;
    public static final int icon_state_tx = R.drawable.icon_state_tx;
    public static final int icon_state_ut = R.drawable.icon_state_ut;
    public static final int icon_state_vt = R.drawable.icon_state_vt;
    public static final int icon_state_va = R.drawable.icon_state_va;
    public static final int icon_state_wa = R.drawable.icon_state_wa;
    public static final int icon_state_wv = R.drawable.icon_state_wv;
    public static final int icon_state_wi = R.drawable.icon_state_wi;
    /**
     * wy is the last entry. A code outside these 51, such as a territory, has no field, so a
     * lookup by that name finds nothing.
     */
    public static final int icon_state_wy = R.drawable.icon_state_wy;
}
