/*
 * Holds a key and value pair with an enabled flag that starts as true.
 */
package com.jallalio.animated.animatedtext.model;

public final class Setting {

    public String key;
    public String value;
    public boolean enabled;

    public Setting(String key, String value){
        this.key = key;
        this.value = value;
        this.enabled = true;
    }
}
