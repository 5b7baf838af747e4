/*
 * Stand-in for the TQL pen SDK's element code (outside code that no registry serves): a code read
 * by the pen, as page code bytes SA to SD and an index.
 */
package com.midera.tqlpencomm;

public class ElementCode {
    public int index;
    public int SA;
    public int SB;
    public int SC;
    public int SD;

    @Override
    public String toString() {
        return "SA=" + SA + ", SB=" + SB + ", SC=" + SC + ", SD=" + SD + ", index=" + index;
    }
}
