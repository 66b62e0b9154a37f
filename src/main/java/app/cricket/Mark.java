package app.cricket;

/**
 * Mark.java
 *
 * Holds the state of the marks for the sections 15-20 and Bullseye
 */
public class Mark {
    private int count;
    private boolean enabled;

    /**
     * A new mark has a count of 0 and enabled set to true. GameSnapshot.capture then overwrites
     * both.
     */
    Mark() {
        count = 0;
        enabled = true;
    }

    boolean isEnabled() {
        return enabled;
    }

    int getCount() {
        return count;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setCount(int count) {
        this.count = count;
    }

}
