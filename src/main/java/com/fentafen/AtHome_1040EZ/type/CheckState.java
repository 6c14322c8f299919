/*
 * Holds an enabled flag and a checked flag for one check control, both false until set, and is
 * Serializable so the pair can be stored with other serialized state.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.io.Serializable;

public class CheckState implements Serializable {

    private boolean enabled;
    private boolean checked;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

}
