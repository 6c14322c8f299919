/*
 * Mutable holder for three strings, set and read one by one through plain setters and getters.
 */
package com.fentafen.AtHome_1040EZ.type;

public class TextTriple {
    /**
     * All three start null and no setter checks its input, so a getter gives null until set.
     */
    private String first;
    private String second;
    private String third;

    public void setFirst(String first){
        this.first=first;
    }

    public String getFirst(){
        return this.first;
    }

    public void setSecond(String second){
        this.second=second;
    }

    public String getSecond(){
        return this.second;
    }

    public void setThird(String third){
        this.third=third;
    }

    public String getThird(){
        return this.third;
    }
}
