/*
 * Holds one process-wide set of ad settings: on/off flags for banner, plaque and splash ads plus a
 * plaque time value, read and written through getters and setters on the single object from
 * getInstance.
 */
package com.rallalix.detectivemaster;

public class ADconfiguration {
    private static ADconfiguration instance = null;
    private boolean banner_switch;
    private boolean plaque_switch;
    private int plaque_time;
    private boolean splash_switch;

    private ADconfiguration() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, so
     * every caller shares the same flags, which stay false and 0 until a setter changes them.
     */
    public static ADconfiguration getInstance() {
        if (instance == null) {
            instance = new ADconfiguration();
        }
        return instance;
    }

    public boolean isBanner_switch() {
        return this.banner_switch;
    }

    public void setBanner_switch(boolean banner_switch) {
        this.banner_switch = banner_switch;
    }

    public boolean isSplash_switch() {
        return this.splash_switch;
    }

    public void setSplash_switch(boolean splash_switch) {
        this.splash_switch = splash_switch;
    }

    public boolean isPlaque_switch() {
        return this.plaque_switch;
    }

    public void setPlaque_switch(boolean plaque_switch) {
        this.plaque_switch = plaque_switch;
    }

    public int getPlaque_time() {
        return this.plaque_time;
    }

    public void setPlaque_time(int plaque_time) {
        this.plaque_time = plaque_time;
    }
}
